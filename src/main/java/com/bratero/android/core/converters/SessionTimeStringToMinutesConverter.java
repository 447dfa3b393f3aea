/*
 * Converts a compact time string to minutes since midnight: "0930" gives 9 × 60 + 30 = 570.
 */
package com.bratero.android.core.converters;

import io.calvaza.android.common.Converter;

import static java.lang.Long.parseLong;

@SuppressWarnings("WeakerAccess")
public final class SessionTimeStringToMinutesConverter implements Converter<String, Long> {

    private static final String TAG = SessionTimeStringToMinutesConverter.class.getSimpleName();

    @Override
    public Long convert(final String value) {
        // The first two characters must be the hour, and the rest must be digits only. "09:30"
        // fails on ":30", and a string shorter than two characters throws. Values are not
        // range-checked, so "2599" gives 1599.
        return parseLong(value.substring(0, 2)) * 60 + parseLong(value.substring(2));
    }
}
