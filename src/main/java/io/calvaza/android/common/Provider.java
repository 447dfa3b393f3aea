/*
 * Single-method interface for a value supplied on demand; Database reads its version through one,
 * once.
 */
package io.calvaza.android.common;

/**
 * Gives a value when asked.
 */
public interface Provider<T> {

    T get();
}
