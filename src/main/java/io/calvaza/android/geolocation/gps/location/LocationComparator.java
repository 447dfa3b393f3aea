package io.calvaza.android.geolocation.gps.location;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Define a good practice for comparing {@link Location}'s accuracy.
 */
public interface LocationComparator {
    boolean isIn(double latitude, double longitude, @NonNull Area area);

    /**
     * A null current location means there is no fix yet; DefaultLocationComparator then returns
     * true.
     */
    boolean isMoreAccurate(@NonNull Location newLocation, @Nullable Location currentLocation);
}
