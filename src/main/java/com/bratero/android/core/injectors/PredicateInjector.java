/*
 * Builds a predicate that ignores its element and returns the given boolean; for example,
 * fixedPredicate(false) rejects every element.
 */
package com.bratero.android.core.injectors;

import io.calvaza.android.common.Predicate;

public class PredicateInjector {
    public static <E> Predicate<E> fixedPredicate(final boolean predicateValue) {
        return element -> predicateValue;
    }
}
