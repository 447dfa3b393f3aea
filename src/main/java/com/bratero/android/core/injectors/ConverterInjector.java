/*
 * Hands out converters between value types: double to long and back, session time strings to
 * minutes, analytics events to Bundles, and Cursors to advertisements. Each call builds a new
 * instance. The identity converter is a method reference to identity, for code that expects a
 * Converter but needs the value left unchanged.
 */
package com.bratero.android.core.injectors;

import android.database.Cursor;
import android.os.Bundle;

import com.bratero.android.core.converters.AnalyticsEventToBundleConverter;
import com.bratero.android.core.converters.CursorToAdvertisementConverter;
import com.bratero.android.core.converters.DoubleToLongConverter;
import com.bratero.android.core.converters.LongToDoubleConverter;
import com.bratero.android.core.converters.SessionTimeStringToMinutesConverter;
import com.bratero.android.core.data.analytics.AnalyticsEvent;
import com.bratero.android.core.data.tourdata.Advertisement;

import io.calvaza.android.common.Converter;

public class ConverterInjector {
    public static Converter<Double, Long> doubleToLongConverter() {
        return new DoubleToLongConverter();
    }

    public static Converter<Long, Double> longToDoubleConverter() {
        return new LongToDoubleConverter();
    }

    public static Converter<String, Long> sessionTimeStringToMinutesConverter() {
        return new SessionTimeStringToMinutesConverter();
    }

    public static <E> Converter<E, E> identityConverter() {
        // The method reference compiles because Converter has one abstract method that matches
        // identity's shape. E is inferred from the call site; for example, assigning the result to
        // a Converter<String, String> makes it return each String as given.
        return ConverterInjector::identity;
    }

    public static <E> E identity(E e) {
        return e;
    }

    public static Converter<AnalyticsEvent, Bundle> analyticsEventToBundleConverter() {
        return new AnalyticsEventToBundleConverter();
    }

    public static Converter<Cursor, Advertisement> cursorToAdvertisementConverter() {
        return new CursorToAdvertisementConverter();
    }
}
