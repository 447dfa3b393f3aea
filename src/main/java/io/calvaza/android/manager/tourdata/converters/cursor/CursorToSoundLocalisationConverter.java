/*
 * Reads the latitude, longitude and radius of the first row into a SoundLocalisation as strings,
 * without parsing them. The cursor stays open for the caller.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.aspects.SoundLocalisation;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The first SOUNDLOCALISATION row, or null when there is none.
 */
public class CursorToSoundLocalisationConverter implements Converter<Cursor, SoundLocalisation> {

    @Override
    public SoundLocalisation convert(Cursor cursor) {
        // An empty cursor yields null rather than a bean with null fields, and rows after the
        // first are ignored.
        if (!cursor.moveToFirst()) {
            return null;
        }
        return SoundLocalisation.Builder.soundLocalisation()
                .withLatitude(stringFor(cursor, "latitude"))
                .withLongitude(stringFor(cursor, "longitude"))
                .withRadius(stringFor(cursor, "radius"))
                .build();
    }
}
