/*
 * Persists the app configuration as a Gson JSON string under one preferences key and rebuilds it
 * on read. Missing, empty or unparseable data yields AppConfig.defaultAppConfig() rather than an
 * error, and clearing or storing null both lead reads back to that default.
 */
package com.bratero.android.core.repositories.config;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.data.api.config.AppConfig;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

public class PreferencesConfigRepository implements ConfigRepository {

    @NonNull private static final String TAG = "PreferencesConfigRepository";
    @NonNull private static final String KEY_APP_CONFIG = "app-config" ;

    @NonNull private final PreferencesRepository preferences;

    public PreferencesConfigRepository(@NonNull final PreferencesRepository preferences) {
        this.preferences = preferences;
    }


    @Override
    public void clear() {
        this.preferences.remove(KEY_APP_CONFIG);
    }

    @Override
    public @NonNull AppConfig getConfig() {
        final String appConfigJson = this.preferences.getString(KEY_APP_CONFIG);
        try {
            // An absent or empty string skips Gson and returns the default; otherwise the stored
            // JSON is parsed into a new AppConfig.
            return (TextUtils.isEmpty(appConfigJson)) ? AppConfig.defaultAppConfig() : new Gson().fromJson(appConfigJson, AppConfig.class);
        } catch (JsonParseException ex) {
            // Malformed JSON is swallowed so callers still receive a usable default configuration.
            return AppConfig.defaultAppConfig();
        }
    }

    @Override
    public void setConfig(@Nullable final AppConfig config) {
        // A null config is written as an empty string, which getConfig treats like a missing entry
        // and answers with the default.
        this.preferences.setString(KEY_APP_CONFIG, (config == null) ? "" : new Gson().toJson(config));
    }
}
