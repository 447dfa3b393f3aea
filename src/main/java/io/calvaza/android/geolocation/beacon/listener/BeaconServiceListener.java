package io.calvaza.android.geolocation.beacon.listener;

import org.altbeacon.beacon.Beacon;

import java.util.Collection;

/**
 * Told of the beacons in range after each ranging cycle of a {@link io.calvaza.android.geolocation.beacon.BeaconService}.
 */
public interface BeaconServiceListener {

    /**
     * @param beacons the beacons in range; the collection may be changed by the listener.
     */
    void onBeaconsDiscovered(Collection<Beacon> beacons);
}
