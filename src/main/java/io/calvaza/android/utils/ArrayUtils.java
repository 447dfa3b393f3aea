/*
 * Returns the largest element of an int array. For an empty array the loop never runs, so
 * Integer.MIN_VALUE is returned.
 */
package io.calvaza.android.utils;

import androidx.annotation.NonNull;

public class ArrayUtils {
    public static int max(@NonNull final int[] values) {
        int max = Integer.MIN_VALUE;
        for (int i : values) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }
}
