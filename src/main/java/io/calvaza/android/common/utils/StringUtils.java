/*
 * String checks that treat null as empty, plus a null-aware choice between two strings.
 */
package io.calvaza.android.common.utils;

import androidx.annotation.Nullable;

public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmptyOrNull(@Nullable String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable String value) {
        return !isEmptyOrNull(value);
    }

    /**
     * The first of the two that is not null.
     */
    @Nullable
    public static String firstNonNull(@Nullable String first, @Nullable String second) {
        // An empty first string is not null, so it is returned ahead of second.
        return first != null ? first : second;
    }
}
