/*
 * The location check runs at once, when download() is called, while the network inspection is
 * deferred until subscription. This step only fails when the device is clearly on a different
 * Wi-Fi network. Having no active network, being on a non-Wi-Fi network, or having no connection
 * info all let it complete empty, so later steps in a chain still run. SSIDs are compared after
 * surrounding double quotes are removed from both sides.
 */
package com.bratero.android.core.livetranslate.downloaders;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.inspectors.DeviceInspector;
import com.bratero.android.core.livetranslate.LiveDownloader;
import com.bratero.android.core.livetranslate.exceptions.DisabledLocationException;
import com.bratero.android.core.livetranslate.exceptions.NotConnectedToPdfWiFiException;

import rx.Observable;

/**
 * A step that emits no files. It fails with DisabledLocationException, or with
 * NotConnectedToPdfWiFiException when the device is on another Wi-Fi network than the target.
 */
public class CheckingWiFiSsidLiveDownloader implements LiveDownloader {

    @NonNull
    private final ConnectivityManager connectivityManager;

    @NonNull
    private final WifiManager wifiManager;

    @NonNull
    private final String targetSsid;

    @NonNull
    private final DeviceInspector deviceInspector;

    public CheckingWiFiSsidLiveDownloader(
            @NonNull Context context,
            @NonNull String targetSsid,
            @NonNull DeviceInspector deviceInspector) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.targetSsid = targetSsid;
        this.deviceInspector = deviceInspector;
    }

    @Override
    public Observable<LiveTranslateFile> download() {
        // This is evaluated eagerly, so an observable built while location is enabled does not
        // check it again at subscription.
        if (!deviceInspector.isLocationEnabled()) {
            return Observable.error(new DisabledLocationException());
        }

        return Observable.defer(this::wifiSsidObservable);
    }

    private Observable<LiveTranslateFile> wifiSsidObservable() {
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Being offline, still connecting, or on mobile data counts as a pass, not as the wrong
        // network.
        if (activeNetwork == null
                || !(activeNetwork.getState() == NetworkInfo.State.CONNECTED)
                || !(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)) {
            return Observable.empty();
        }

        final WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // Missing connection info also passes, since there is no SSID to compare.
        if (connectionInfo == null) {
            return Observable.empty();
        }

        final String currentSsid = connectionInfo.getSSID();
        // A matching SSID completes with nothing. Any other SSID fails the step.
        return ssidEquals(targetSsid, currentSsid) ? Observable.empty() : Observable.error(new NotConnectedToPdfWiFiException());
    }

    private static boolean ssidEquals(@NonNull String expectedSsid, @NonNull String currentSsid) {
        // Both sides are normalised the same way, so a target of Venue matches a reported
        // "\"Venue\"".
        return TextUtils.equals(trimQuotes(expectedSsid), trimQuotes(currentSsid));
    }

    // Strips all leading and trailing double quotes
    private static CharSequence trimQuotes(String str) {
        // Only the ends are trimmed, and quotes inside are kept: "\"\"a\"b\"" becomes a"b. A
        // string made only of quotes ends up empty.
        while (str.startsWith("\"")) {
            str = str.substring(1);
        }
        while (str.endsWith("\"")) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
