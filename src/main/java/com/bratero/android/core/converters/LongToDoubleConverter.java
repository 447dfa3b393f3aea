/*
 * Turns a long bit pattern back into a Double and is the inverse of DoubleToLongConverter.
 */
package com.bratero.android.core.converters;

import io.calvaza.android.common.Converter;

public class LongToDoubleConverter implements Converter<Long, Double> {

    private static final String TAG = LongToDoubleConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    public LongToDoubleConverter() {
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public Double convert(Long value) {
        // longBitsToDouble reinterprets the bits rather than converting the number. For example,
        // 4607182418800017408L gives 1.0, not 4.6e18. A null value throws NullPointerException
        // when it is unboxed.
        return Double.longBitsToDouble(value);
    }
}
