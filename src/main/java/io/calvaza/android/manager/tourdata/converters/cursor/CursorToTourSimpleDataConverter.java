/*
 * Reads one tour's id and texts from the first row into a TourSimpleData, with the pid column
 * becoming the tour id. The cursor stays open.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.TourSimpleData;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The tour of the first row, or null when there is none.
 */
public class CursorToTourSimpleDataConverter implements Converter<Cursor, TourSimpleData> {

    @Override
    public TourSimpleData convert(Cursor cursor) {
        // Only row 0 is read, so a query matching several tours returns the first one and a query
        // matching none returns null.
        if (!cursor.moveToFirst()) {
            return null;
        }
        return TourSimpleData.Builder.tourSimpleData()
                .withTourId(stringFor(cursor, "pid"))
                .withTitle(stringFor(cursor, "title"))
                .withSubject(stringFor(cursor, "subject"))
                .withDescription(stringFor(cursor, "description"))
                .build();
    }
}
