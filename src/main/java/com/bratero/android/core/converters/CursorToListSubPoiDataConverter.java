/*
 * Reads each remaining cursor row into a SubPoi built from its pid and its dc-prefixed title,
 * subject, description, spatial and type columns. The row's cursor position is recorded as its
 * initial index.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.core.data.tourdata.SubPoi;
import com.bratero.android.utils.CursorUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a {@link Cursor} into a {@link List} of {@link SubPoi}.
 */

public class CursorToListSubPoiDataConverter implements Converter<Cursor, List<SubPoi>> {
    //region Constants
    private static final String TAG = CursorToListSubPoiDataConverter.class.getSimpleName();
    //endregion

    @Override
    public List<SubPoi> convert(final Cursor cursor) {
        List<SubPoi> poiList = new ArrayList<>();
        try {
            // Reading starts after the current position, so a fresh cursor yields every row and an
            // empty one gives an empty list.
            while (cursor.moveToNext()) {
                final SubPoi subPoiData = SubPoi.Builder.subPoi()
                        .withPoiId(CursorUtils.stringFor(cursor, "pid"))
                        .withTitle(CursorUtils.stringFor(cursor, "dcTitle"))
                        .withSubtitle(CursorUtils.stringFor(cursor, "dcSubject"))
                        .withDescription(CursorUtils.stringFor(cursor, "dcDescription"))
                        .withSpatial(CursorUtils.stringFor(cursor, "dcSpatial"))
                        .withType(CursorUtils.stringFor(cursor, "dcType"))
                        .withInitialIndex(cursor.getPosition())
                        .build()
                ;
                poiList.add(subPoiData);
            }
        } catch (final Exception exception) {
            // The error is logged and the rows built before the failure are returned. The failing
            // row and any rows after it are left out.
            Logger.logError(TAG, "convert", exception);
        }
        return poiList;
    }
}
