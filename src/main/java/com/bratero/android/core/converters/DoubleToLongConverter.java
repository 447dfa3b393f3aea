/*
 * Stores a Double as a long that holds its exact IEEE 754 bit pattern, which LongToDoubleConverter
 * turns back into the same double. Raw bits keep NaN payloads unchanged, and a null value throws
 * when it is unboxed.
 */
package com.bratero.android.core.converters;

import io.calvaza.android.common.Converter;

public final class DoubleToLongConverter implements Converter<Double, Long> {

    private static final String TAG = DoubleToLongConverter.class.getSimpleName();

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public Long convert(Double value) {
        return Double.doubleToRawLongBits(value);
    }
}
