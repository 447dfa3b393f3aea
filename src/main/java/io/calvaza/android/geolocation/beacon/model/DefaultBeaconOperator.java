/*
 * Implements BeaconOperator for AltBeacon scans. The id is built from the scan's second and third
 * identifiers. Proximity is decided by turning the scan into an accuracy value with the injected
 * converter and comparing that value with the stored radius.
 */
package io.calvaza.android.geolocation.beacon.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;

import io.calvaza.android.common.Converter;

public class DefaultBeaconOperator implements BeaconOperator {

    @NonNull
    private final Converter<org.altbeacon.beacon.Beacon, Double> beaconToAccuracyConverter;

    public DefaultBeaconOperator(@NonNull Converter<org.altbeacon.beacon.Beacon, Double> beaconToAccuracyConverter) {
        this.beaconToAccuracyConverter = beaconToAccuracyConverter;
    }

    @NonNull
    @Override
    public String extractId(@NonNull org.altbeacon.beacon.Beacon beacon) {
        return SharedHelpers.concat(beacon.getId2().toString(), beacon.getId3().toString());
    }

    @Override
    public boolean isIn(@NonNull org.altbeacon.beacon.Beacon beaconKey, @Nullable Beacon beacon) {
        // With no stored beacon to compare against, the scan counts as outside.
        if (beacon == null) {
            return false;
        }

        // The comparison is strictly below the radius: accuracy 2.5 with radius 3.0 is inside,
        // while 3.0 with radius 3.0 is not.
        return this.beaconToAccuracyConverter.convert(beaconKey) < beacon.getRadius();
    }
}
