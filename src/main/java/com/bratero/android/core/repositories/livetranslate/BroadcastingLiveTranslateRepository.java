/*
 * Wraps another LiveTranslateRepository and forwards every getter, and three of the four setters,
 * to it unchanged, adding Android broadcasts around two calls. setControlData compares the stored
 * control endpoint with the new one and, only when it changed, sends ACTION_LIVE_CONTROL_UPDATE
 * through the given Context, with a toast on alpha and beta builds. setReceiveBeacons never
 * reaches the inner repository; on alpha and beta builds it broadcasts the beacons instead.
 * Storing the values is left entirely to the wrapped instance.
 */
package com.bratero.android.core.repositories.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.core.injectors.ProviderInjector;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * See {@link LiveTranslateRepository}.
 * Decorator pattern.
 * Broadcasts {@link #ACTION_LIVE_CONTROL_UPDATE} when control data changes, and
 * {@link #ACTION_LIVE_BEACONS_UPDATE} with received beacons on alpha and beta builds.
 */
public class BroadcastingLiveTranslateRepository implements LiveTranslateRepository {
    private static final String TAG = "BroadcastingLiveTranslateRepository";

    /**
     * Both action strings are derived from TAG, so receivers must match on these constants. The
     * control intent carries no extras, so the new endpoint is only available through the
     * repository getters.
     */
    public static final String ACTION_LIVE_CONTROL_UPDATE = SharedHelpers.concat(TAG, ".ACTION_LIVE_CONTROL_UPDATE");

    public static final String ACTION_LIVE_BEACONS_UPDATE = SharedHelpers.concat(TAG, ".ACTION_LIVE_BEACONS_UPDATE");

    private final Context context;
    /**
     * Receives every stored value and every read; this class keeps no state of its own besides the
     * Context used for toasts and broadcasts.
     */
    @NonNull private final LiveTranslateRepository innerRepository;

    public BroadcastingLiveTranslateRepository(Context context, @NonNull LiveTranslateRepository innerRepository) {
        this.innerRepository = innerRepository;
        this.context = context;
    }


    @Override
    public String getAudioDownloadPathFormat() {
        return innerRepository.getAudioDownloadPathFormat();
    }

    @Override
    public String getControlIp() {
        return innerRepository.getControlIp();
    }

    @Override
    public int getControlPort() {
        return innerRepository.getControlPort();
    }

    @Override
    public String getDownloadIp() {
        return innerRepository.getDownloadIp();
    }

    @Override
    public String getDownloadPassword() {
        return innerRepository.getDownloadPassword();
    }

    @Override
    public int getDownloadPort() {
        return innerRepository.getDownloadPort();
    }

    @Override
    public String getDownloadUsername() {
        return innerRepository.getDownloadUsername();
    }

    @Override
    public int getFileCount() {
        return innerRepository.getFileCount();
    }

    @Override
    public String getLang() {
        return innerRepository.getLang();
    }

    @Override
    public String getPoiId() {
        return innerRepository.getPoiId();
    }

    @Override
    public String getShowId() {
        return innerRepository.getShowId();
    }

    @Override
    public String getSubtitlesDownloadPathFormat() {
        return innerRepository.getSubtitlesDownloadPathFormat();
    }

    @Override
    public void setControlData(String ip, int port) {
        // The old values must be read before delegating, because reading them after the write
        // would compare the new endpoint with itself and never broadcast. A change in either host
        // or port triggers the notification: keeping the host and moving the port from 5000 to
        // 5001 broadcasts, while repeating the exact same pair does nothing.
        final String oldIp = innerRepository.getControlIp();
        final int oldPort = innerRepository.getControlPort();

        innerRepository.setControlData(ip, port);

        // Notify new live control data
        if (oldIp == null || !oldIp.equals(ip) || oldPort != port) {
            if(ProviderInjector.buildTypeProvider().get().equals("alpha") || ProviderInjector.buildTypeProvider().get().equals("beta")) {
                Toast.makeText(context, "Connect to : " + ip + ":" + port, Toast.LENGTH_LONG).show();
            }
            // Sent on every build type whenever the endpoint changed, and only after the inner
            // setControlData has returned, so a receiver that queries the repository sees the new
            // values.
            context.sendBroadcast(new Intent(ACTION_LIVE_CONTROL_UPDATE));

        }
    }

    @Override
    public void setDownloadData(String ip, int port, String audioPathFormat, String subtitlesPathFormat, String username, String password) {
        innerRepository.setDownloadData(ip, port, audioPathFormat, subtitlesPathFormat, username, password);
    }

    @Override
    public void setReceiveBeacons(Collection<Beacon> beacons) {
        // Outside alpha and beta builds the beacons are dropped entirely, since nothing is
        // forwarded to the inner repository.
        if(ProviderInjector.buildTypeProvider().get().equals("alpha") || ProviderInjector.buildTypeProvider().get().equals("beta")) {
            final Intent intent = new Intent(ACTION_LIVE_BEACONS_UPDATE);
            // toArray yields an Object array stored under the extra key "beacons", so receivers
            // must read it back with that key as an array, not as a Collection.
            intent.putExtra("beacons", beacons.toArray());
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void setShowData(String poiId, String showId, String language, int fileCount) {
        innerRepository.setShowData(poiId, showId, language, fileCount);
    }
}
