/*
 * Builds one PoiData from a cursor whose rows repeat one poi's fields and differ in the attached
 * asset. Scalar fields come from the first row. Every row, including the first, is then read by
 * its assetRelation to collect the reference picture, the gallery pictures and the internal or
 * external links. Picture URIs that are relative are resolved with the base URL provider. Any
 * exception during reading is logged and makes the result null.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.data.tourdata.CalvazaLink;
import com.bratero.android.utils.CursorUtils;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts a {@link Cursor} into a {@link PoiData}.
 */

public class CursorToFullPoiDataConverter implements Converter<Cursor, PoiData> {
    //region Constants
    private static final String TAG = CursorToFullPoiDataConverter.class.getSimpleName();
    //endregion

    //region Fields
    @NonNull
    private final Provider<String> baseUrlProvider;
    //endregion

    //region Constructor
    public CursorToFullPoiDataConverter(
                    @NonNull final Provider<String> baseUrlProvider
    ) {
        this.baseUrlProvider = baseUrlProvider;
    }
    //endregion

    @NonNull
    private String pictureUriFor(
                    @NonNull final Cursor cursor
    ) {
        // An http or https asset URI is kept unchanged. Otherwise the provider's base URL is
        // prefixed directly, with no slash inserted.
        final String uri = CursorUtils.stringFor(cursor, "assetUri");
        return uri.startsWith("http://") || uri.startsWith("https://")
                        ? uri
                        : baseUrlProvider.get() + uri;
    }

    @Override
    public PoiData convert(final Cursor cursor) {
        String refPicture = null;
        PoiData poiData = null;
        try {
            cursor.moveToFirst();
            // Scalar fields are read from the first row only, so the initial index is 0 after a
            // successful moveToFirst. Tags come from splitting the comma-separated column.
            final PoiData.Builder builder = PoiData.Builder.poiData()
                            .withPoiId(CursorUtils.stringFor(cursor, "pid"))
                            .withTitle(CursorUtils.stringFor(cursor, "title"))
                            .withSubtitle(CursorUtils.stringFor(cursor, "subtitle"))
                            .withSpatial(CursorUtils.stringFor(cursor, "spatial"))
                            .withDescription(CursorUtils.stringFor(cursor, "description"))
                            .withHasParent(CursorUtils.intFor(cursor, "hasParent") == 1)
                            .withTourTag(TourType.tourTypeFor(CursorUtils.stringFor(cursor, "tour")).tag())
                            .withTags(Arrays.asList(CursorUtils.stringFor(cursor, "tags").split(",")))
                            .withLatitude(CursorUtils.doubleFor(cursor, "latitude"))
                            .withLongitude(CursorUtils.doubleFor(cursor, "longitude"))
                            .withDuration(CursorUtils.intFor(cursor, "duration"))
                            .withIconText(CursorUtils.iconTextFor(cursor))
                            .withInitialIndex(cursor.getPosition())
            ;
            final List<String> pictures = new ArrayList<>();
            final List<CalvazaLink> links = new ArrayList<>();
            String assetRelation;
            // The loop starts on the first row, so that row's asset is processed too. Every path
            // through the body, including the early continue, calls moveToNext, which lets
            // isAfterLast eventually end the loop.
            while (!cursor.isAfterLast()) {
                assetRelation = CursorUtils.stringFor(cursor, "assetRelation");
                final String relationForSetRefPicture = "relationForSetRefPicture";
                final String relationForShowPicture = "relationForShowPicture";
                final String relationForShowInternalLink = "relationForShowInternalLink";
                final String relationForShowExternalLink = "relationForShowExternalLink";
                // Only the first reference-picture row is used. A later one matches none of the
                // branches and is ignored.
                if (relationForSetRefPicture.equals(assetRelation) && null == refPicture) {
                    refPicture = pictureUriFor(cursor);
                } else if (relationForShowPicture.equals(assetRelation)) {
                    final String assetUsage = CursorUtils.stringFor(cursor, "assetUsage");
                    // The usage holds a gallery index after its first slash. A usage with no slash
                    // makes the row skip the gallery.
                    final int indexOfSlash = assetUsage.indexOf("/");
                    if (-1 == indexOfSlash) {
                        cursor.moveToNext();
                        continue;
                    }
                    // parseInt throws on non-numeric text such as "gallery/x", and the catch then
                    // makes the whole conversion return null.
                    final int indexOfGallery = Integer.parseInt(assetUsage.substring(indexOfSlash + 1));
                    // A picture is added only while the list is no longer than its index. Indexes
                    // 0, 0, 1 keep the first and third rows. Indexes 2 then 0 keep only the first
                    // row, because the list is already one long by the second.
                    if (pictures.size() <= indexOfGallery) {
                        pictures.add(pictureUriFor(cursor));
                    }
                } else if (relationForShowInternalLink.equals(assetRelation)) {
                    // Link URIs keep the raw assetUri and are not resolved against the base URL.
                    links.add(CalvazaLink.Builder.internalLink()
                                    .withTitle(CursorUtils.stringFor(cursor, "assetTitle"))
                                    .withLink(CursorUtils.stringFor(cursor, "assetUri"))
                                    .build()
                    );
                } else if (relationForShowExternalLink.equals(assetRelation)) {
                    links.add(CalvazaLink.Builder.externalLink()
                                    .withTitle(CursorUtils.stringFor(cursor, "assetTitle"))
                                    .withLink(CursorUtils.stringFor(cursor, "assetUri"))
                                    .build()
                    );
                }
                cursor.moveToNext();
            }
            final PoiData.Builder picturesBuilder = builder.withPictures(pictures);
            // With no reference picture, the first gallery picture is used, or an empty string
            // when there is none.
            if (TextUtils.isEmpty(refPicture)) {
                refPicture = pictures.isEmpty() ? "" : pictures.get(0);
            }
            poiData = picturesBuilder.withRefPicture(refPicture)
                            .withLinks(links)
                            .build();
        } catch (final Exception exception) {
            // The error is logged and poiData stays null, so callers must handle a null result.
            Logger.logError(TAG, "convert", exception);
        }
        return poiData;
    }
}
