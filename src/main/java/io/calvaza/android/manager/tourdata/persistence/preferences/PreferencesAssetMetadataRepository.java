/*
 * Stores an MD5 string for each pair of usage and asset id in SharedPreferences, under a key built
 * by keyFor. Reads go straight to the preferences. putMd5 and clear write through the injected
 * editor and commit at once, so each call is written synchronously.
 */
package io.calvaza.android.manager.tourdata.persistence.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.persistence.AssetMetadataRepository;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class PreferencesAssetMetadataRepository implements AssetMetadataRepository {

    private static final String MD5_PREFIX = "asset-metadata-md5-";

    @NonNull private final SharedPreferences preferences;
    @NonNull private final SharedPreferences.Editor editor;

    public PreferencesAssetMetadataRepository(@NotNull SharedPreferences preferences,
                                              @NotNull SharedPreferences.Editor editor) {
        this.preferences = preferences;
        this.editor = editor;
    }

    @NonNull
    private String keyFor(@NotNull Usage usage, @NotNull String assetId) {
        // For asset id "a1", the key is the prefix, then usage.key(), a dash, then "a1". Every key
        // shares the prefix, so clear can find them.
        return MD5_PREFIX + usage.key() + '-' + assetId;
    }

    @Override
    public void clear() {
        // Removes every prefixed entry for all usages at once. Keys without the prefix in the same
        // preferences are kept.
        Set<String> keys = preferences.getAll().keySet();
        for (String key : keys) {
            if (key.startsWith(MD5_PREFIX)) {
                editor.remove(key);
            }
        }

        editor.commit();
    }

    @Nullable
    @Override
    public String getMd5(@NotNull Usage usage, @NotNull String assetId) {
        return preferences.getString(keyFor(usage, assetId), null);
    }

    @Override
    public void putMd5(@NotNull Usage usage, @NotNull String assetId, @NotNull String md5) {
        editor.putString(keyFor(usage, assetId), md5);
        editor.commit();
    }

}
