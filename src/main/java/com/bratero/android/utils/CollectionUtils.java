package com.bratero.android.utils;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.List;

/**
 * Utility functions for collections.
 */
public class CollectionUtils {

    /**
     * Get the first item of a list, or null.
     * @param list the list, possible null or empty
     * @param <E> type of object in list.
     * @return The first object of list or null if none.
     */
    public static <E> E firstItemOrNull(List<E> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /**
     * Check if there is at least one item that is in two collections.
     *
     * @param col1 A collection, should not be null or empty
     * @param col2 A collection, should not be null or empty
     * @param <E>          Type of items in the collection.
     * @return true if one element of one collection is contained in the other collection.
     */
    public static <E> boolean hasCommonItems(@NonNull Collection<E> col1, @NonNull Collection<E> col2) {
        boolean res = false;
        // find the shorter collection
        final Collection<E> lesser;
        // The shorter collection is iterated and col1 is reused as the longer one, so contains
        // runs on the bigger set. With sizes 3 and 100, that is at most 3 contains calls.
        if (shortestCollection(col1, col2) == col1) {
            lesser = col1;
            col1 = col2;
        } else {
            lesser = col2;
        }
        // Stops at the first match. An empty collection yields false.
        for (E e : lesser) {
            if (col1.contains(e)) {
                res = true;
                break;
            }
        }
        return res;
    }

    @NonNull
    @SafeVarargs
    private static <E> Collection<E> longestCollection(@NonNull Collection<E>... collections) {
        // On equal sizes the earliest collection is kept.
        Collection<E> res = collections[0];
        for (Collection<E> c : collections) {
            if (res == null || res.size() < c.size()) {
                res = c;
            }
        }
        return res;
    }

    @NonNull
    @SafeVarargs
    private static <E> Collection<E> shortestCollection(@NonNull Collection<E>... collections) {
        // Only a strictly smaller size replaces res, so equal sizes return the first argument, and
        // hasCommonItems then iterates col1.
        Collection<E> res = collections[0];
        for (Collection<E> c : collections) {
            if (res == null || res.size() > c.size()) {
                res = c;
            }
        }
        return res;
    }

}
