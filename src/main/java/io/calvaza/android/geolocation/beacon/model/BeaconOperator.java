/*
 * Describes how a scanned AltBeacon is turned into an id string and tested against a stored
 * Beacon's radius.
 */
package io.calvaza.android.geolocation.beacon.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BeaconOperator {

    @NonNull
    String extractId(@NonNull org.altbeacon.beacon.Beacon beaconKey);

    boolean isIn(@NonNull org.altbeacon.beacon.Beacon beaconKey, @Nullable Beacon beacon);
}
