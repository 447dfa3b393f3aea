/*
 * Turns a whole query result into a list by stepping the cursor and passing each row to a row
 * converter, which reads only the current row.
 */
package io.calvaza.android.database;

import android.database.Cursor;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts every row of a cursor with the row converter, in cursor order.
 */
public class CursorToListConverter<E> implements Converter<Cursor, List<E>> {

    private final Converter<Cursor, E> rowConverter;

    public CursorToListConverter(Converter<Cursor, E> rowConverter) {
        this.rowConverter = rowConverter;
    }

    public static <E> CursorToListConverter<E> cursorToListConverter(Converter<Cursor, E> rowConverter) {
        return new CursorToListConverter<>(rowConverter);
    }

    @Override
    public List<E> convert(Cursor cursor) {
        final List<E> list = new ArrayList<>();
        // moveToNext advances from wherever the cursor stands: a fresh cursor at position -1
        // yields every row, and one with no rows yields an empty list. Closing the cursor is left
        // to the caller.
        while (cursor.moveToNext()) {
            list.add(rowConverter.convert(cursor));
        }
        return list;
    }
}
