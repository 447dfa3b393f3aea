/*
 * Reads one SpecificContent from the next row of a cursor, or returns null when no row is left.
 * Missing duration and price values become -1, so callers can tell "not set" apart from real
 * values. Prices are parsed from text that may use a comma as the decimal mark and may contain
 * spaces.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.SpecificContent;

import io.calvaza.android.common.Converter;

import static com.bratero.android.utils.CursorUtils.intFor;
import static com.bratero.android.utils.CursorUtils.stringFor;

@SuppressWarnings("WeakerAccess")
public class CursorToSpecificContentConverter implements Converter<Cursor, SpecificContent> {

//============================================================================================
// Constructor
//============================================================================================
    public CursorToSpecificContentConverter() {
    }

//============================================================================================
// Private methods
//============================================================================================
    private int durationFor(@NonNull final Cursor cursor) {
        // Checking isNull first maps a SQL NULL duration to -1, not to whatever intFor would
        // return for a null column.
        final int durationColumnIndex = cursor.getColumnIndex("duration");
        return cursor.isNull(durationColumnIndex) ? -1 : intFor(cursor, "duration");
    }

    /**
     * Returns -1.0 both for an empty or null column and for text that does not parse, so -1.0
     * means "no usable price".
     */
    private double priceFor(@NonNull final Cursor cursor,
                            @NonNull final String columnName) {
        String priceString = stringFor(cursor, columnName);
        // TextUtils.isEmpty is true for both null and "", so either one skips parsing.
        if (!TextUtils.isEmpty(priceString)) {
            try {
                // Normalizes to a format that Double.parseDouble accepts. For example, "1 234,50"
                // becomes "1234.50", which parses to 1234.5. A value with both a comma and a dot,
                // such as "1.234,50", fails to parse and falls back to -1.0.
                priceString = priceString.replace(",", ".");
                priceString = priceString.replaceAll(" ", "");
                return Double.parseDouble(priceString);
            }
            catch (Exception e) {
                return -1.0D;
            }
        }
        return -1.0D;
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public SpecificContent convert(final Cursor cursor) {
        // Only one row is read. moveToNext starts from the current position, so a fresh cursor
        // yields its first row and any later rows are ignored.
        if (cursor.moveToNext()) {
            return SpecificContent.Builder.specificContent()
                    .withTheme(stringFor(cursor, "thema_specialty"))
                    .withDuration(durationFor(cursor))
                    .withRestriction(stringFor(cursor, "restriction"))
                    .withWarning(stringFor(cursor, "warning"))
                    .withAccess(stringFor(cursor, "access"))
                    .withAccessDisabled(stringFor(cursor, "access_disabled"))
                    .withCsrType(stringFor(cursor, "csr_type"))
                    .withCsrLabel(stringFor(cursor, "csr"))
                    .withPriceAdults(priceFor(cursor, "tarif_adults"))
                    .withPriceChildren(priceFor(cursor, "tarif_children"))
                    .build();
        }
        // An empty or fully consumed cursor gives null, so callers must check before use.
        return null;
    }
}
