/*
 * Collects the "pid" value of each remaining cursor row into a list, in cursor order.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.List;

import static com.bratero.android.utils.CursorUtils.stringFor;

@SuppressWarnings("WeakerAccess")
public class CursorToPoiIdListConverter implements Converter<Cursor, List<String>> {

    private static final String TAG = CursorToPoiIdListConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    public CursorToPoiIdListConverter() {
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public List<String> convert(final Cursor cursor) {
        List<String> result = new ArrayList<>();
        try {
            // moveToNext continues from the current position. A fresh cursor at -1 starts with the
            // first row, but rows before an already-moved cursor's position are skipped.
            while (cursor.moveToNext()) {
                result.add(stringFor(cursor, "pid"));
            }
        }
        catch (Exception e) {
            // An exception ends the loop early and is only logged, so the ids read so far are
            // still returned. The result is never null: it is empty when no row was read.
            Logger.logError(TAG, "convert", e);
        }
        return result;
    }
}
