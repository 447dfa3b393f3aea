/*
 * Reads only the current row and never moves the cursor, so it suits CursorToListConverter, which
 * does the stepping.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.Beacon;

/**
 * The beacon of the cursor's current row.
 */
public class CursorToBeaconConverter implements Converter<Cursor, Beacon> {

    @Override
    public Beacon convert(Cursor cursor) {
        // A NULL distance stays null rather than being read as a number, which keeps an unknown
        // distance apart from zero.
        final int distance = cursor.getColumnIndexOrThrow("distance");
        return Beacon.Builder.beacon()
                .withIdentifier(cursor.getString(cursor.getColumnIndexOrThrow("identifier")))
                .withDistance(cursor.isNull(distance) ? null : cursor.getDouble(distance))
                .build();
    }
}
