/*
 * Reads only the first row. Each builder field takes the string from the column whose snake_case
 * name matches it, through SqlUtils.stringFor.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The first ARTWORK row, or null when there is none.
 */
public class CursorToArtworkDataConverter implements Converter<Cursor, ArtworkData> {

    @Override
    public ArtworkData convert(Cursor cursor) {
        // moveToFirst resets the position, so a cursor that was already stepped still yields its
        // first row; any later rows are ignored.
        if (!cursor.moveToFirst()) {
            return null;
        }
        // Every field is read as a string, creation_date and dimension included, so nothing is
        // parsed here.
        return ArtworkData.Builder.artworkData()
                .withTitle(stringFor(cursor, "title"))
                .withType(stringFor(cursor, "type"))
                .withCreationDate(stringFor(cursor, "creation_date"))
                .withDomain(stringFor(cursor, "domain"))
                .withSubDomain(stringFor(cursor, "sub_domain"))
                .withDimension(stringFor(cursor, "dimension"))
                .withInventoryReference(stringFor(cursor, "inventory_reference"))
                .withAcquisition(stringFor(cursor, "acquisition"))
                .withBibliography(stringFor(cursor, "bibliography"))
                .withGraphicDescription(stringFor(cursor, "graphic_description"))
                .withHistoricDescription(stringFor(cursor, "historic_description"))
                .withSocietyDescription(stringFor(cursor, "society_description"))
                .withUsageDescription(stringFor(cursor, "usage_description"))
                .build();
    }
}
