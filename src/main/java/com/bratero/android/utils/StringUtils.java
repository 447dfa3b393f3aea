/*
 * Null-tolerant string helpers: nullSafe turns null into an empty string, and areEqual counts two
 * nulls as equal and one null as unequal.
 */
package com.bratero.android.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringUtils {

    @NonNull
    public static String nullSafe(@Nullable String str) {
        return str == null ? "" : str;
    }

    public static boolean areEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        return s1 != null && s2 != null && s1.equals(s2);
    }

}
