/*
 * Persists live translation settings in a SharedPreferences instance, using one key per value.
 * Each setter writes its whole group through a single editor with apply(), so the group lands
 * together and is visible to getters at once while the disk write happens in the background.
 * Getters return an empty string or 0 when a key is absent.
 */
package com.bratero.android.core.repositories.livetranslate;

import android.content.SharedPreferences;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * See {@link LiveTranslateRepository}.
 * Stores and reads live control data from a {@link SharedPreferences}.
 */
public class PreferencesLiveTranslateRepository implements LiveTranslateRepository {

    /**
     * These key strings name the stored values in the preferences file; renaming one leaves the
     * previously saved data under the old name, where the getters no longer read it.
     */
    private static final String KEY_CONTROL_IP = "key-live-control-ip";

    private static final String KEY_CONTROL_PORT = "key-live-control-port";

    private static final String KEY_DOWNLOAD_IP = "key-live-download-ip";

    private static final String KEY_DOWNLOAD_PASSWORD = "key-live-download-password";

    private static final String KEY_DOWNLOAD_PORT = "key-live-download-port";

    private static final String KEY_DOWNLOAD_USERNAME = "key-live-download-username";

    private static final String KEY_LANG = "key-live-lang";

    private static final String KEY_POI_ID = "key-live-poi-id";

    private static final String KEY_SHOW_ID = "key-live-show-id";

    private static final String KEY_DOWNLOAD_AUDIO_PATH_FORMAT = "key-live-download-path-format";

    private static final String KEY_DOWNLOAD_SUBTITLES_PATH_FORMAT = "key-live-download-subtitles-path-format";

    private static final String KEY_FILE_COUNT = "key-live-file-count";

    private static final String KEY_BEACONS_DISCOVERED = "key-beacons-discovered";

    private final SharedPreferences sharedPreferences;

    public PreferencesLiveTranslateRepository(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getAudioDownloadPathFormat() {
        return this.sharedPreferences.getString(KEY_DOWNLOAD_AUDIO_PATH_FORMAT, "");
    }

    public String getControlIp() {
        // An unset control endpoint reads as an empty host and port 0, so a caller cannot tell a
        // never-configured endpoint from one explicitly saved with those values.
        return this.sharedPreferences.getString(KEY_CONTROL_IP, "");
    }

    public int getControlPort() {
        return this.sharedPreferences.getInt(KEY_CONTROL_PORT, 0);
    }

    public String getDownloadIp() {
        return this.sharedPreferences.getString(KEY_DOWNLOAD_IP, "");
    }

    public String getDownloadPassword() {
        return this.sharedPreferences.getString(KEY_DOWNLOAD_PASSWORD, "");
    }

    public int getDownloadPort() {
        return this.sharedPreferences.getInt(KEY_DOWNLOAD_PORT, 0);
    }

    public String getDownloadUsername() {
        return this.sharedPreferences.getString(KEY_DOWNLOAD_USERNAME, "");
    }

    public int getFileCount() {
        return this.sharedPreferences.getInt(KEY_FILE_COUNT, 0);
    }

    public String getLang() {
        return this.sharedPreferences.getString(KEY_LANG, "");
    }

    public String getPoiId() {
        return this.sharedPreferences.getString(KEY_POI_ID, "");
    }

    public String getShowId() {
        return this.sharedPreferences.getString(KEY_SHOW_ID, "");
    }

    public String getSubtitlesDownloadPathFormat() {
        return this.sharedPreferences.getString(KEY_DOWNLOAD_SUBTITLES_PATH_FORMAT, "");
    }

    public void setControlData(String ip, int port) {
        // Host and port go through one editor, so a reader never sees a new host paired with an
        // old port. Passing a null ip removes the key, after which getControlIp returns the empty
        // default.
        this.sharedPreferences.edit()
                .putString(KEY_CONTROL_IP, ip)
                .putInt(KEY_CONTROL_PORT, port)
                .apply();
    }

    public void setDownloadData(String ip, int port, String audioPathFormat, String subtitlesPathFormat, String username, String password) {
        // All six download values are written together. The argument order differs from the order
        // of the puts, so audioPathFormat always maps to KEY_DOWNLOAD_AUDIO_PATH_FORMAT and
        // subtitlesPathFormat to KEY_DOWNLOAD_SUBTITLES_PATH_FORMAT, whatever their position.
        this.sharedPreferences.edit()
                .putString(KEY_DOWNLOAD_IP, ip)
                .putInt(KEY_DOWNLOAD_PORT, port)
                .putString(KEY_DOWNLOAD_USERNAME, username)
                .putString(KEY_DOWNLOAD_PASSWORD, password)
                .putString(KEY_DOWNLOAD_AUDIO_PATH_FORMAT, audioPathFormat)
                .putString(KEY_DOWNLOAD_SUBTITLES_PATH_FORMAT, subtitlesPathFormat)
                .apply();
    }

    public void setReceiveBeacons(Collection<Beacon> beacons) {
    }

    public void setShowData(String poiId, String showId, String language, int fileCount) {
        // Replaces the whole show group at once; language is stored under KEY_LANG and read back
        // by getLang.
        this.sharedPreferences.edit()
                .putString(KEY_POI_ID, poiId)
                .putString(KEY_SHOW_ID, showId)
                .putString(KEY_LANG, language)
                .putInt(KEY_FILE_COUNT, fileCount)
                .apply();
    }
}
