/*
 * Reads the uri column of a cursor's first row and makes it absolute. Returns null when the cursor
 * is empty or has no uri column.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.utils.StringUtils;

import io.calvaza.android.common.Converter;

public class CursorToHomePageVideoUri implements Converter<Cursor, String> {

    private static final String TAG = CursorToHomePageVideoUri.class.getSimpleName();

    @Override
    public String convert(
                    final Cursor cursor
    ) {
        String uri = null;
        if (cursor.moveToFirst()) {
            final int uriIndex = cursor.getColumnIndex("uri");
            // getColumnIndex returns -1 for an absent column, which leaves the result null.
            if (uriIndex >= 0) {
                uri = StringUtils.nullSafe(cursor.getString(uriIndex));
                uri = uri.contains("https://") ? uri : "https://cdn.mobile.park.example/assets/".concat(uri);
            }
        }
        return uri;
    }
}
