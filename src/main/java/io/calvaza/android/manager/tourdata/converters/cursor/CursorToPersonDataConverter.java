/*
 * Reads a single person from the first row of a cursor into PersonData, taking every field as a
 * string by column name through SqlUtils. The cursor is left open.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * The first PERSON row, or null when there is none.
 */
public class CursorToPersonDataConverter implements Converter<Cursor, PersonData> {

    @Override
    public PersonData convert(Cursor cursor) {
        // moveToFirst jumps to row 0 whatever the current position and returns false only when the
        // cursor has no rows. Extra rows are therefore ignored, and callers must handle a null
        // result.
        if (!cursor.moveToFirst()) {
            return null;
        }
        return PersonData.Builder.personData()
                .withLastName(stringFor(cursor, "last_name"))
                .withGivenName(stringFor(cursor, "given_name"))
                .withNationality(stringFor(cursor, "nationality"))
                .withGender(stringFor(cursor, "gender"))
                .withFunction(stringFor(cursor, "function"))
                .withDateOfBirth(stringFor(cursor, "date_of_birth"))
                .withPlaceOfBirth(stringFor(cursor, "place_of_birth"))
                .withDateOfDeath(stringFor(cursor, "date_of_death"))
                .withPlaceOfDeath(stringFor(cursor, "place_of_death"))
                .withBiography(stringFor(cursor, "biography"))
                .build();
    }
}
