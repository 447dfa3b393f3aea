/*
 * Collects column 0 of each remaining row in row order, so the query's select order decides the
 * value read. The cursor stays open for the caller.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * The first column of every row.
 */
public class CursorToListStringConverter implements Converter<Cursor, List<String>> {

    @Override
    public List<String> convert(Cursor cursor) {
        final List<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursor.getString(0));
        }
        return list;
    }
}
