/*
 * Tells whether every one of several values is non-null, stopping at the first null.
 */
package io.calvaza.android.common.utils;

public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * With no arguments the loop never runs, so the result is true.
     */
    public static boolean areNotNull(Object... values) {
        for (Object value : values) {
            if (value == null) {
                return false;
            }
        }
        return true;
    }
}
