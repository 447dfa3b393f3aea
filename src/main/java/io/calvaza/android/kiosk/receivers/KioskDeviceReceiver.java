/*
 * intentFilter matches the power connected and disconnected broadcasts. onReceive forwards each
 * one to whatever listener CalvazaKiosk.kioskDeviceListener returns at that moment.
 */
package io.calvaza.android.kiosk.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import io.calvaza.android.kiosk.CalvazaKiosk;

/**
 * Tells the kiosk's device listener when the device is plugged to or unplugged from power. CalvazaKiosk
 * registers it while the app runs: from API 26 these broadcasts reach no receiver declared in the manifest.
 */
public class KioskDeviceReceiver extends BroadcastReceiver {

    @NonNull
    public static IntentFilter intentFilter() {
        // Both actions go in one filter, so a single registration covers plug and unplug.
        final IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each action is compared by calling equals on the constant, so a null action or any other
        // action is ignored.
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            CalvazaKiosk.kioskDeviceListener().onDevicePlugged();
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            CalvazaKiosk.kioskDeviceListener().onDeviceUnplugged();
        }
    }
}
