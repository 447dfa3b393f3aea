/*
 * Reads each remaining cursor row into light asset data holding only the row's id, absolute URI,
 * language and title. Relative URIs get the base URL from the provider supplied at construction.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.AssetData;
import com.bratero.android.utils.CursorUtils;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts a {@link Cursor} into a {@link List} of {@link AssetData}
 */

public class CursorToAssetDataListConverter implements Converter<Cursor, List<AssetData>> {

    //region Fields
    @NonNull
    private final Provider<String> baseUrlProvider;
    //endregion

    //region Constructor
    public CursorToAssetDataListConverter(
                    @NonNull final Provider<String> baseUrlProvider
    ) {
        this.baseUrlProvider = baseUrlProvider;
    }
    //endregion

    @NonNull
    private String uriFor(@NonNull final Cursor cursor) {
        final String uri = CursorUtils.stringFor(cursor, "uri");
        return uri.startsWith("http://") || uri.startsWith("https://")
                        ? uri
                        : baseUrlProvider.get() + uri;
    }

    @Override
    public List<AssetData> convert(final Cursor cursor) {
        final List<AssetData> assets = new ArrayList<>();
        // Iteration begins after the cursor's current position. The list is empty when no rows
        // remain.
        while (cursor.moveToNext()) {
            assets.add(AssetData.Builder.assetData()
                    .withId(CursorUtils.stringFor(cursor, "pid"))
                    .withUri(uriFor(cursor))
                    .withLanguage(CursorUtils.stringFor(cursor, "language"))
                    .withTitle(CursorUtils.stringFor(cursor, "title"))
                    .build()
            );
        }
        return assets;
    }
}
