/*
 * Reports the SSID of the Wi-Fi network the device is connected to, or null. Each call first
 * requires location to be enabled through DeviceInspector. It then asks ConnectivityManager
 * whether the active network is a connected Wi-Fi network, and only then reads WifiManager's
 * connection info and removes surrounding quotes from the name.
 */
package com.bratero.android.core.providers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.bratero.android.core.inspectors.DeviceInspector;

import io.calvaza.android.common.Provider;

public class WifiSsidProvider implements Provider<String> {

    @NonNull
    private final ConnectivityManager connectivityManager;

    @NonNull
    private final WifiManager wifiManager;

    @NonNull
    private final DeviceInspector deviceInspector;

    public WifiSsidProvider(@NonNull final Context context, @NonNull final DeviceInspector deviceInspector) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        this.deviceInspector = deviceInspector;
    }

    @Override
    public String get() {

        // When location is off, this returns null before any network state is queried.
        if (!this.deviceInspector.isLocationEnabled()) {
            return null;
        }

        final NetworkInfo activeNetworkInfo = this.connectivityManager.getActiveNetworkInfo();

        // A null, disconnected or non-Wi-Fi active network falls through to the final null.
        if (activeNetworkInfo != null &&
                activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED &&
                activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String name = wifiInfo.getSSID();

                // Each quote is trimmed separately: a quoted "Home" becomes Home, while a name
                // with only a leading quote loses just that one character.
                if (name.startsWith("\"")) {
                    name = name.substring(1);
                }

                if (name.endsWith("\"")) {
                    name = name.substring(0, name.length() - 1);
                }
                return name;
            }
        }

        return null;
    }
}
