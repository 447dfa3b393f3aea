/*
 * Checked exception, so callers must catch or declare it; its message is always the same fixed
 * text.
 */
package com.bratero.android.utils.map;

/**
 * The user's location lies outside the park map's bounds.
 */
public class OutOfMapRangeException extends Exception {

    public OutOfMapRangeException() {
        super("Location out of the map's bounds");
    }
}
