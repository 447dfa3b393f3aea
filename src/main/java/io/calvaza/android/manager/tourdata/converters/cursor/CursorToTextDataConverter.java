/*
 * Copies nine text columns of the first row, from title to website, into a TextData by column name
 * through SqlUtils. The cursor is not closed here.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The first TEXT row, or null when there is none.
 */
public class CursorToTextDataConverter implements Converter<Cursor, TextData> {

    @Override
    public TextData convert(Cursor cursor) {
        // Positioning with moveToFirst makes the result independent of earlier reads on the
        // cursor. With no rows the caller gets null and must check for it.
        if (!cursor.moveToFirst()) {
            return null;
        }
        return TextData.Builder.textData()
                .withTitle(stringFor(cursor, "title"))
                .withPitch(stringFor(cursor, "pitch"))
                .withDate(stringFor(cursor, "date"))
                .withGenre(stringFor(cursor, "genre"))
                .withCollection(stringFor(cursor, "collection"))
                .withDescription(stringFor(cursor, "description"))
                .withTheme(stringFor(cursor, "theme"))
                .withIsbn(stringFor(cursor, "isbn"))
                .withWebsite(stringFor(cursor, "website"))
                .build();
    }
}
