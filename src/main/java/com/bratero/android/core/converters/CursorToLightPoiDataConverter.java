/*
 * Reads one poi's summary fields from a cursor's first row into PoiData, without location,
 * pictures or links. The optional columns openingTime and fieldsType fall back to 0 and an empty
 * string when the query does not select them. Any exception while reading is logged and makes the
 * result null.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.utils.CursorUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;

import java.util.Arrays;

/**
 * Converts a {@link Cursor} into a {@link PoiData}.
 */

public class CursorToLightPoiDataConverter implements Converter<Cursor, PoiData> {
    //region Constants
    private static final String TAG = CursorToLightPoiDataConverter.class.getSimpleName();
    //endregion

    @Override
    public PoiData convert(final Cursor cursor) {
        PoiData poiData = null;
        try {
            // Only the first row is read, so the initial index is 0 when the cursor has rows.
            cursor.moveToFirst();
            // getColumnIndex returns -1 for an absent column, so the two guarded reads let one
            // converter serve queries with and without those columns. Tags are split on commas,
            // and an empty column gives one empty tag.
            poiData = PoiData.Builder.poiData()
                            .withPoiId(CursorUtils.stringFor(cursor, "pid"))
                            .withTitle(CursorUtils.stringFor(cursor, "title"))
                            .withSubtitle(CursorUtils.stringFor(cursor, "subtitle"))
                            .withDescription(CursorUtils.stringFor(cursor, "description"))
                            .withHasParent(CursorUtils.intFor(cursor, "hasParent") == 1)
                            .withTourTag(TourType.tourTypeFor(CursorUtils.stringFor(cursor, "tour")).tag())
                            .withTags(Arrays.asList(CursorUtils.stringFor(cursor, "tags").split(",")))
                            .withDuration(CursorUtils.intFor(cursor, "duration"))
                            .withOpeningTime(cursor.getColumnIndex("openingTime") > -1
                                            ? CursorUtils.intFor(cursor, "openingTime")
                                            : 0
                            )
                            .withMainShowIndicator(cursor.getColumnIndex("fieldsType") > -1
                                            ? CursorUtils.stringFor(cursor, "fieldsType")
                                            : ""
                            )
                            .withIconText(CursorUtils.iconTextFor(cursor))
                            .withInitialIndex(cursor.getPosition())
                            .build()
            ;
        } catch (final Exception exception) {
            // The error is logged and null is returned, so callers must check the result before
            // using it.
            Logger.logError(TAG, "convert", exception);
        }
        return poiData;
    }
}
