/*
 * Adds refreshConfiguration, which PdfBeaconService calls with the path of the Uri it was started
 * with.
 */
package com.bratero.android.core.beacons;

import androidx.annotation.NonNull;

import io.calvaza.android.geolocation.beacon.listener.BeaconServiceListener;

public interface PdfBeaconServiceListener extends BeaconServiceListener {
    void refreshConfiguration(@NonNull final String path);
}
