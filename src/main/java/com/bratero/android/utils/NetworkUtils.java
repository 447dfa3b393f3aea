/*
 * Compares the SSID reported by the injector's provider with one fixed network name.
 */
package com.bratero.android.utils;

import com.bratero.android.core.injectors.ProviderInjector;

public class NetworkUtils {

    /**
     * True when the device is on the park's Wi-Fi network, by its name.
     */
    public static boolean isConnectedToPdfWifi() {
        // Calling equals on the literal gives false for a null SSID instead of throwing; the match
        // is case-sensitive.
        return "BRATERO".equals(ProviderInjector.wifiSsidProvider().get());
    }
}
