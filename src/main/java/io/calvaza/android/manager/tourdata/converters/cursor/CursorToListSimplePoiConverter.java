/*
 * Builds one SimplePoi per remaining row, reading pid and the texts by name and the hasParent flag
 * as an integer. The caller closes the cursor.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.SimplePoi;

import java.util.ArrayList;
import java.util.List;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * One point of interest per VIEW_TOUR_POI row.
 */
public class CursorToListSimplePoiConverter implements Converter<Cursor, List<SimplePoi>> {

    @Override
    public List<SimplePoi> convert(Cursor cursor) {
        final List<SimplePoi> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(SimplePoi.Builder.simplePoi()
                    .withId(stringFor(cursor, "pid"))
                    .withHasParent(cursor.getInt(cursor.getColumnIndexOrThrow("hasParent")) != 0)
                    .withTitle(stringFor(cursor, "title"))
                    .withSubject(stringFor(cursor, "subject"))
                    .withDescription(stringFor(cursor, "description"))
                    .build());
        }
        return list;
    }
}
