/*
 * Empty bodies for both callbacks, so a subclass such as AreaManagingGpsServiceListener overrides
 * only the events it needs.
 */
package io.calvaza.android.geolocation.gps.listener;

import androidx.annotation.NonNull;

public class NoOpGpsServiceListener implements GpsServiceListener {
    @Override public void onLocationChanged(double latitude, double longitude) { }

    @Override public void onProviderDisabled(@NonNull String identifier) { }
}
