/*
 * Implements PreferencesRepository over an Android SharedPreferences and one Editor passed in by
 * the caller. Reads go straight to the SharedPreferences, while every write, removal or clear
 * stages the change on the editor and calls apply() at once. Each call is therefore persisted on
 * its own, with no batching across calls. Writes only become visible to reads when the editor was
 * obtained from the same SharedPreferences.
 */
package com.bratero.android.core.repositories.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Set;

public class AndroidPreferences implements PreferencesRepository {

    // region Variables

    @NonNull
    private final SharedPreferences preferences;
    @NonNull
    private final SharedPreferences.Editor editor;

    // endregion

    // region Life cycle

    public AndroidPreferences(
            @NonNull SharedPreferences preferences,
            @NonNull SharedPreferences.Editor editor
    ) {
        this.preferences = preferences;
        this.editor = editor;
    }

    // endregion

    // region Preferences Interface

    @Override
    public void clear() {
        editor.clear();
        // apply() updates the in-memory values immediately and writes to disk asynchronously, so a
        // following read already sees the change.
        editor.apply();
    }

    @Override
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    @Override
    public float getFloat(String key, float def) {
        return preferences.getFloat(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    @Override
    public String getString(String key) {
        // Returns null when the key is absent; the metadata repository relies on that null to fall
        // back.
        return preferences.getString(key, null);
    }

    @Override
    public Set<String> getStringSet(String key) {
        // Null when absent; the stock repository turns that into an empty list.
        return preferences.getStringSet(key, null);
    }

    @Override
    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    @Override
    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public void setFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.apply();
    }

    @Override
    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void setString(String key, String value) {
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public void setStringSet(String key, Set<String> value) {
        editor.putStringSet(key, value);
        editor.apply();
    }

    // endregion

}
