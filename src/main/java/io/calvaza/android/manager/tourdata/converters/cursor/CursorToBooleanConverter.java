/*
 * Reads a single flag from a query; moveToFirst means any rows after the first are ignored.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;

/**
 * The first column of the first row as a flag (non-zero is true), or null when there is no row.
 */
public class CursorToBooleanConverter implements Converter<Cursor, Boolean> {

    @Override
    public Boolean convert(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        // Any non-zero value, for example 2 or -1, gives true.
        return cursor.getInt(0) != 0;
    }
}
