/*
 * Keeps a device id in SharedPreferences: a random UUID is created on the first read and reused on
 * later reads until clear removes it.
 */
package io.calvaza.android.statistics.providers.android;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import io.calvaza.android.statistics.providers.DeviceIdRepository;

import java.util.UUID;

public class AndroidDeviceIdRepository implements DeviceIdRepository {

    private static final String KEY_DEVICE_ID = "io.calvaza.android.statistics.DEVICE_ID";

    @NonNull
    private final SharedPreferences sharedPreferences;
    @NonNull
    private final SharedPreferences.Editor sharedPreferencesEditor;


    public AndroidDeviceIdRepository(@NonNull SharedPreferences sharedPreferences, @NonNull SharedPreferences.Editor sharedPreferencesEditor) {
        this.sharedPreferences = sharedPreferences;
        this.sharedPreferencesEditor = sharedPreferencesEditor;
    }

    @Override
    public void clear() {
        // apply removes the key from memory at once and writes to disk later, so the next deviceId
        // call finds no key and stores a new UUID.
        sharedPreferencesEditor.remove(KEY_DEVICE_ID);
        sharedPreferencesEditor.apply();
    }

    @NonNull
    @Override
    public String deviceId() {
        if (!sharedPreferences.contains(KEY_DEVICE_ID)) {
            sharedPreferencesEditor.putString(KEY_DEVICE_ID, UUID.randomUUID().toString());
            // commit writes synchronously, so the key is present when it is read back and the null
            // default is not returned here.
            sharedPreferencesEditor.commit();
        }
        return sharedPreferences.getString(KEY_DEVICE_ID, null);
    }
}
