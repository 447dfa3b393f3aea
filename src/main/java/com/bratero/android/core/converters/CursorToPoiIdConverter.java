/*
 * Reads the "pid" value from the first row of a cursor. Any exception is logged and null is
 * returned instead.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;

import static com.bratero.android.utils.CursorUtils.stringFor;

@SuppressWarnings("WeakerAccess")
public class CursorToPoiIdConverter implements Converter<Cursor, String> {

    private static final String TAG = CursorToPoiIdConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    public CursorToPoiIdConverter() {
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public String convert(final Cursor cursor) {
        try {
            // Moving to the first row makes the read independent of where the cursor was left. Its
            // result is unchecked, so an empty cursor fails inside the try.
            cursor.moveToFirst();
            return stringFor(cursor, "pid");
        }
        catch (Exception e) {
            // A failed read gives null, not an exception, so null means either no id or an error.
            Logger.logError(TAG, "convert", e);
            return null;
        }
    }
}
