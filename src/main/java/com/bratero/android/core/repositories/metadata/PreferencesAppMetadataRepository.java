/*
 * Reads the base URL and tour set id from stored preferences, falling back to a second
 * AppMetadataRepository for any value not stored. Each getter checks its own key separately, so
 * one value can come from preferences while the other comes from the fallback.
 */
package com.bratero.android.core.repositories.metadata;

import androidx.annotation.NonNull;

import com.bratero.android.core.repositories.preferences.PreferencesRepository;

public class PreferencesAppMetadataRepository implements AppMetadataRepository {

    @NonNull
    private final PreferencesRepository preferences;
    @NonNull
    private final AppMetadataRepository backUpRepository;

    public PreferencesAppMetadataRepository(@NonNull PreferencesRepository preferences,
                                            @NonNull AppMetadataRepository backUpRepository) {
        this.preferences = preferences;
        this.backUpRepository = backUpRepository;
    }

    //region AppMetadataRepository

    @Override
    @NonNull
    public String getBaseUrl() {
        String value = preferences.getString(PreferencesRepository.KEY_APP_BASE_URL);
        // Only null triggers the fallback: a stored empty string, or a stored URL without a
        // trailing slash, is returned unchanged.
        return (value != null) ? value : backUpRepository.getBaseUrl();
    }

    @Override
    @NonNull
    public String getTourSetId() {
        String value = preferences.getString(PreferencesRepository.KEY_APP_TOURSET_ID);
        return (value != null) ? value : backUpRepository.getTourSetId();
    }

    //endregion
}
