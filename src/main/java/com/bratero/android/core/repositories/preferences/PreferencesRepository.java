/*
 * Declares typed key-value storage plus shared key names that repositories use to store app
 * metadata, locale and version.
 */
package com.bratero.android.core.repositories.preferences;

import java.util.Set;

public interface PreferencesRepository {

    String KEY_SELECTED_LOCALE = "user-locale";

    String KEY_APP_BASE_URL = "app-metadata-baseUrl";
    String KEY_APP_TOURSET_ID = "app-metadata-tourSetId";

    String KEY_APP_VERSION = "system-app-version";

    void clear();

    boolean contains(String key);

    boolean getBoolean(String key, boolean def);

    float getFloat(String key, float def);

    int getInt(String key, int def);

    long getLong(String key, long def);

    /**
     * Unlike the numeric getters it takes no default, so absence surfaces as null for callers to
     * handle.
     */
    String getString(String key);

    Set<String> getStringSet(String key);

    void remove(String key);

    void setBoolean(String key, boolean value);

    void setFloat(String key, float value);

    void setInt(String key, int value);

    void setLong(String key, long value);

    void setString(String key, String value);

    void setStringSet(String key, Set<String> value);

}
