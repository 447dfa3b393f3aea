package com.bratero.android.core.repositories.metadata;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.calvaza.android.manifest.CalvazaManifest;

public class DefaultAppMetadataRepository implements AppMetadataRepository {

    //region AppMetadataRepository

    @Override
    @NonNull
    public String getBaseUrl() {
        final String baseUrl = CalvazaManifest.getManifestExtractor().baseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            // Fall back to the default API when the manifest gives no base URL
            return "http://api.platform.example/";
        }
        // Guarantees a trailing slash so relative paths can be appended, e.g. "api/v1" becomes
        // "api/v1/"; an existing slash is kept.
        return baseUrl.endsWith("/") ? baseUrl : (baseUrl + '/');
    }

    @Override
    @NonNull
    public String getTourSetId() {
        return CalvazaManifest.getManifestExtractor().inventoryId();
    }

    //endregion

}
