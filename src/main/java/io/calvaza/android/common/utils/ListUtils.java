/*
 * Collection helpers that count null as empty, and convertList, which maps each element through a
 * Converter into a new list in iteration order.
 */
package io.calvaza.android.common.utils;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.calvaza.android.common.Converter;

public final class ListUtils {

    private ListUtils() {
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(@Nullable Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static <F, T> List<T> convertList(Collection<F> from, Converter<? super F, T> converter) {
        // Sized to the input so the list never regrows; a null from throws NullPointerException
        // here.
        List<T> result = new ArrayList<>(from.size());
        for (F item : from) {
            result.add(converter.convert(item));
        }
        return result;
    }
}
