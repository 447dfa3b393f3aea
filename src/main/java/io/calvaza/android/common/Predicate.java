/*
 * Single-method interface, so each test can be passed as a lambda.
 */
package io.calvaza.android.common;

/**
 * Tells whether an element is kept.
 */
public interface Predicate<E> {

    boolean apply(E element);
}
