/*
 * Keeps filter state directly in Android SharedPreferences, not through PreferencesRepository. The
 * selected filter is stored as Gson JSON and the other values as plain strings and booleans.
 * Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background. An immediate read therefore sees the new value.
 */
package com.bratero.android.core.repositories.filters;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;

public class PreferencesFilterRepository implements FilterRepository {

    // region Constants

    @NonNull private static final String KEY_AROUND_ME = "around-me";
    /**
     * Each key holds one value; the selected filter key holds a JSON-encoded UserFilter.
     */
    @NonNull private static final String KEY_SELECTED_POI = "selected-poi";
    @NonNull private static final String KEY_SELECTED_USER_FILTER = "selected-user-filter";
    @NonNull private static final String KEY_VISITED_FILTER = "visited-filter";

    // endregion

    // region Attributes

    @NonNull private final SharedPreferences preferences;

    // endregion

    // region Constructor

    public PreferencesFilterRepository(@NonNull final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // endregion

    // region FilterRepository

    @Override
    public @NonNull UserFilter getSelectedFilter() {
        // A missing or empty value, and JSON that fails to parse, all fall back to a filter built
        // from QuickFilter.SHOWS.
        final String userFilterJson = this.preferences.getString(KEY_SELECTED_USER_FILTER, null);
        if (TextUtils.isEmpty(userFilterJson))  {
            return UserFilter.userFilterFrom(QuickFilter.SHOWS);
        } else {
            try {
                return new Gson().fromJson(userFilterJson, UserFilter.class);
            } catch (JsonParseException ex) {
                return UserFilter.userFilterFrom(QuickFilter.SHOWS);
            }
        }
    }

    @Override
    public @Nullable String getSelectedPoiId() {
        return this.preferences.getString(KEY_SELECTED_POI, null);
    }

    @Override
    public boolean isAroundMe() {
        // Around-me defaults to off when never set.
        return this.preferences.getBoolean(KEY_AROUND_ME, false);
    }

    @Override
    public boolean isVisitedFilter() {
        // The visited filter defaults to on when never set.
        return this.preferences.getBoolean(KEY_VISITED_FILTER, true);
    }

    @Override
    public void selectFilter(@NonNull final UserFilter filter) {
        // Any non-null filter is serialised in full; no empty-string encoding is used here.
        this.preferences.edit()
                .putString(KEY_SELECTED_USER_FILTER, new Gson().toJson(filter))
                .apply();
    }

    @Override
    public void setAroundMe(final boolean value) {
        this.preferences.edit()
                .putBoolean(KEY_AROUND_ME, value)
                .apply();
    }

    @Override
    public void setSelectedPoiId(@Nullable final String value) {
        // In SharedPreferences, putString with null removes the key, so a later getSelectedPoiId
        // returns null.
        this.preferences.edit()
                .putString(KEY_SELECTED_POI, value)
                .apply();
    }

    @Override
    public void setVisitedFilter(final boolean value) {
        this.preferences.edit()
                .putBoolean(KEY_VISITED_FILTER, value)
                .apply();
    }

    // endregion

}
