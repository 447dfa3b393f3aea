/*
 * Supplies the API base URL and tour set identifier the app runs against.
 */
package com.bratero.android.core.repositories.metadata;

import androidx.annotation.NonNull;

public interface AppMetadataRepository {

    @NonNull
    String getBaseUrl();

    @NonNull
    String getTourSetId();

}
