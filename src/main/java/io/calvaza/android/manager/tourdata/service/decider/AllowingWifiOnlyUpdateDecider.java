/*
 * Allows an update only while the device's active network is connected Wi-Fi, whatever the item
 * is.
 */
package io.calvaza.android.manager.tourdata.service.decider;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

public class AllowingWifiOnlyUpdateDecider implements ItemUpdateDecider {

    @NonNull
    private final ConnectivityManager connectivityManager;

    public AllowingWifiOnlyUpdateDecider(@NonNull Context context) {
        // The connectivity service is looked up once, when the decider is built, and reused for
        // every check.
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public boolean shouldUpdate(boolean isTourSet, @NonNull String itemId) {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network gives null and so false; a network that is still connecting, or is not
        // Wi-Fi, also gives false.
        return networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
