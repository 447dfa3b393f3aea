/*
 * Single-method interface, so each conversion can be given as a lambda.
 */
package io.calvaza.android.common;

/**
 * Turns a value of one type into another.
 */
public interface Converter<F, T> {

    T convert(F from);
}
