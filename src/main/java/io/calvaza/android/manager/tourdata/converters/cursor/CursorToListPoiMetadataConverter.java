/*
 * Builds one Poi per remaining row with only its id and texts set, leaving assets, geolocation and
 * geo areas null. The cursor stays open for the caller.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.Poi;

import java.util.ArrayList;
import java.util.List;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The texts of one point of interest per VIEW_TOUR_POI row; one with a parent is one level down.
 */
public class CursorToListPoiMetadataConverter implements Converter<Cursor, List<Poi>> {

    @Override
    public List<Poi> convert(Cursor cursor) {
        final List<Poi> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(Poi.Builder.poi()
                    .withId(stringFor(cursor, "pid"))
                    .withDepth(cursor.getInt(cursor.getColumnIndexOrThrow("hasParent")))
                    .withTitle(stringFor(cursor, "title"))
                    .withSubject(stringFor(cursor, "subject"))
                    .withDescription(stringFor(cursor, "description"))
                    .build());
        }
        return list;
    }
}
