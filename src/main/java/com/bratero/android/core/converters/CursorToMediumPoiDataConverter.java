/*
 * Builds one PoiData from the first row of a cursor, reading each column by name through the
 * CursorUtils helpers. Any exception thrown while reading or building is logged and turned into a
 * null result, so callers must be ready for null.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;

import static com.bratero.android.core.data.tourdata.TourType.tourTypeFor;
import static com.bratero.android.utils.CursorUtils.doubleFor;
import static com.bratero.android.utils.CursorUtils.iconTextFor;
import static com.bratero.android.utils.CursorUtils.intFor;
import static com.bratero.android.utils.CursorUtils.stringFor;
import static java.util.Arrays.asList;

@SuppressWarnings("WeakerAccess")
public class CursorToMediumPoiDataConverter implements Converter<Cursor, PoiData> {

    private static final String TAG = CursorToMediumPoiDataConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    public CursorToMediumPoiDataConverter() {
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public PoiData convert(final Cursor cursor) {
        try {
            // The result of moveToFirst is not checked, so an empty cursor only shows up as a
            // failure in the reads below, which is caught and returned as null.
            cursor.moveToFirst();
            // hasParent is true only when the column holds exactly 1. Tags are split on commas, so
            // "a,b" gives [a, b], and an empty string gives a single empty tag. initialIndex
            // stores the cursor position, which is 0 after moveToFirst.
            return PoiData.Builder.poiData()
                                  .withPoiId(stringFor(cursor, "pid"))
                                  .withTitle(stringFor(cursor, "title"))
                                  .withSubtitle(stringFor(cursor, "subtitle"))
                                  .withDescription(stringFor(cursor, "description"))
                                  .withHasParent(intFor(cursor, "hasParent") == 1)
                                  .withTourTag(tourTypeFor(stringFor(cursor, "tour")).tag())
                                  .withTags(asList(stringFor(cursor, "tags").split(",")))
                                  .withLatitude(doubleFor(cursor, "latitude"))
                                  .withLongitude(doubleFor(cursor, "longitude"))
                                  .withDuration(intFor(cursor, "duration"))
                                  .withIconText(iconTextFor(cursor))
                                  .withInitialIndex(cursor.getPosition())
                                  .build();
        }
        catch (Exception e) {
            // The error is logged and null is returned, so a bad row never throws to the caller.
            Logger.logError(TAG, "convert", e);
            return null;
        }
    }
}
