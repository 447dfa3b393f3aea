/*
 * Hides the beacon library from BeaconService behind start and stop calls; one listener at a time
 * receives each cycle's beacons.
 */
package io.calvaza.android.geolocation.beacon.manager;

import org.altbeacon.beacon.Beacon;

import java.util.Collection;

/**
 * Ranges the beacons around the device.
 */
public interface BeaconManager {

    interface RangingListener {
        void onBeaconsRanged(Collection<Beacon> beacons);
    }

    /**
     * Starts ranging every beacon; each ranging cycle is told to the listener, which replaces the previous one.
     */
    void startRanging(RangingListener listener);

    void stopRanging();
}
