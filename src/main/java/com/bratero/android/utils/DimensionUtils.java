package com.bratero.android.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import io.calvaza.android.utils.injectors.ApplicationInjector;

public class DimensionUtils {

    /**
     * Converts a value in DIP to pixels. Depends on the current display metrics.
     * @param dp the value in DIP
     * @return this value converted in pixels.
     */
    public static int dpToPx(float dp) {
        // The int cast truncates: 10dp at density 1.5 gives 15, and 1dp at 0.75 gives 0.
        Resources r = ApplicationInjector.resources();
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            r.getDisplayMetrics());
    }
}
