/*
 * Callbacks for a new coordinate pair and for a named location provider being disabled.
 */
package io.calvaza.android.geolocation.gps.listener;

import androidx.annotation.NonNull;

public interface GpsServiceListener {
    void onLocationChanged(double latitude, double longitude);

    void onProviderDisabled(@NonNull String identifier);
}
