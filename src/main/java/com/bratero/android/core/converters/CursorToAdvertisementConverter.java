/*
 * Reads the first row of a cursor into an advertisement made from its pid, title and a link, and
 * returns null when the cursor has no rows.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;
import android.text.TextUtils;

import com.bratero.android.core.data.tourdata.Advertisement;
import com.bratero.android.utils.StringUtils;

import io.calvaza.android.common.Converter;

/**
 * Converts a {@link android.database.Cursor} into an {@link Advertisement}
 */

public class CursorToAdvertisementConverter implements Converter<Cursor, Advertisement> {

    //region Constants
    private static final String TAG = CursorToAdvertisementConverter.class.getSimpleName();
    //endregion

    @Override
    public Advertisement convert(final Cursor cursor) {
        Advertisement advertisement = null;
        // Only the first row is read. An empty cursor makes moveToFirst return false and leaves
        // the result null.
        if (cursor.moveToFirst()) {
            final int pidColumnIndex = cursor.getColumnIndex("pid");
            final int titleColumnIndex = cursor.getColumnIndex("title");
            final int subjectColumnIndex = cursor.getColumnIndex("subject");
            final int descriptionColumnIndex = cursor.getColumnIndex("description");
            final String pid = StringUtils.nullSafe(cursor.getString(pidColumnIndex));
            final String title = StringUtils.nullSafe(cursor.getString(titleColumnIndex));
            final String subject = StringUtils.nullSafe(cursor.getString(subjectColumnIndex));
            final String description = StringUtils.nullSafe(cursor.getString(descriptionColumnIndex));
            // The link is the description, or the subject when the description is empty. For
            // example, description "" with subject "x" gives link "x". Subject and description are
            // not stored apart from the link.
            advertisement = Advertisement.Builder.advertisement()
                    .withPid(pid)
                    .withTitle(title)
                    .withLink(TextUtils.isEmpty(description) ? subject : description)
                    .build();
        }
        return advertisement;
    }
}
