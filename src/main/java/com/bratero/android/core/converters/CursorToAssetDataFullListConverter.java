/*
 * Reads each remaining cursor row into asset data holding the row's id, description, title,
 * subject and an absolute URI. Relative URIs are resolved against the base URL that the provider
 * given at construction returns, and the provider is asked again for each row.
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

public class CursorToAssetDataFullListConverter implements Converter<Cursor, List<AssetData>> {

    //region Fields
    @NonNull
    private final Provider<String> baseUrlProvider;
    //endregion

    //region Constructor
    public CursorToAssetDataFullListConverter(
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
        // moveToNext starts from the cursor's current position, so rows already passed are not
        // read. An empty cursor gives an empty list.
        while (cursor.moveToNext()) {
            assets.add(AssetData.Builder.assetData()
                            .withId(CursorUtils.stringFor(cursor, "pid"))
                            .withDescription(CursorUtils.stringFor(cursor, "description"))
                            .withTitle(CursorUtils.stringFor(cursor, "title"))
                            .withSubject(CursorUtils.stringFor(cursor, "subject"))
                            .withUri(uriFor(cursor))
                            .build()
            );
        }
        return assets;
    }
}
