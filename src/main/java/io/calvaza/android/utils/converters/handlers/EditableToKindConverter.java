/*
 * Searches the whole text, from 0 to its length, for spans assignable to the given class and takes
 * the last element of the returned array.
 */
package io.calvaza.android.utils.converters.handlers;

import android.text.Editable;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;

/**
 * The last span of the given kind in a text (the innermost still open mark), or null when it holds none.
 */
public class EditableToKindConverter<T> implements Converter<Editable, T> {

    @NonNull
    private final Class<T> kind;

    public EditableToKindConverter(@NonNull Class<T> kind) {
        this.kind = kind;
    }

    @Override
    public T convert(Editable editable) {
        T[] spans = editable.getSpans(0, editable.length(), kind);
        // An empty array gives null, so a text without a span of this kind never causes an index
        // error.
        return spans.length == 0 ? null : spans[spans.length - 1];
    }
}
