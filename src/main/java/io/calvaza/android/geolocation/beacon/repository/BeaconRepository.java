/*
 * Describes how the set of targeted beacons is stored, replaced and cleared, and how it is queried
 * by beacon identifier or for the marker ids it covers.
 */
package io.calvaza.android.geolocation.beacon.repository;

import androidx.annotation.NonNull;

import io.calvaza.android.geolocation.beacon.model.Beacon;

import java.util.List;

public interface BeaconRepository {

    @NonNull
    List<Beacon> getTargetedBeaconFor(@NonNull String beaconIdentifier);

    @NonNull
    List<String> getTargetedMarkerIds();

    void setTargetedBeacons(List<Beacon> beaconList);

    void clearTargetedBeacons();

}
