/*
 * Reads the value and unit columns of the first row as strings through stringFor. The value is not
 * parsed into a number here, and rows after the first are ignored.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The first TIME_INFORMATIONS row, or null when there is none.
 */
public class CursorToDurationDataConverter implements Converter<Cursor, DurationData> {

    @Override
    public DurationData convert(Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return null;
        }
        return DurationData.Builder.durationData()
                .withValue(stringFor(cursor, "value"))
                .withUnit(stringFor(cursor, "unit"))
                .build();
    }
}
