/*
 * Reads typed values from the current row of a Cursor by column name.
 */
package com.bratero.android.utils;

import android.database.Cursor;

import androidx.annotation.NonNull;

public class CursorUtils {

    public static int intFor(@NonNull Cursor cursor, @NonNull String columnName) {
        // getColumnIndex returns -1 when the column is missing. The same lookup is repeated for
        // every call.
        final int columnIndex = cursor.getColumnIndex(columnName);
        return cursor.getInt(columnIndex);
    }

    public static double doubleFor(@NonNull Cursor cursor, @NonNull String columnName) {
        final int columnIndex = cursor.getColumnIndex(columnName);
        return cursor.getDouble(columnIndex);
    }

    @NonNull
    public static String stringFor(@NonNull Cursor cursor, @NonNull String columnName) {
        final int columnIndex = cursor.getColumnIndex(columnName);
        // A SQL NULL comes back as an empty string instead of null.
        return StringUtils.nullSafe(cursor.getString(columnIndex));
    }

    @NonNull
    public static String iconTextFor(@NonNull Cursor cursor) {
        String iconText = stringFor(cursor, "marker");
        // Values made only of digits are zero-padded to two places: "7" becomes "07", "007"
        // becomes "07" and "123" stays "123". A digit string too long for an int makes parseInt
        // throw NumberFormatException.
        if (iconText.matches("\\d+")) {
            iconText = String.format("%02d", Integer.parseInt(iconText));
        }
        return iconText;
    }
}
