/*
 * Sets the application's AltBeacon manager to parse only the iBeacon layout, and wraps it in a
 * BeaconManager that ranges a region matching every beacon. The wrapper registers itself as the
 * range notifier and passes each cycle to the current listener as a fresh copy.
 */
package io.calvaza.android.geolocation.beacon.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Makes the {@link BeaconManager} that ranges iBeacons (ids: uuid, major, minor) with the AltBeacon library.
 */
public class AltBeaconManagerFactory {

    /**
     * The iBeacon advertisement layout.
     */
    public static final String IBEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";

    @NonNull
    public static BeaconManager create(@NonNull Context context) {
        org.altbeacon.beacon.BeaconManager altBeaconManager = org.altbeacon.beacon.BeaconManager.getInstanceForApplication(context);
        // getInstanceForApplication returns one shared manager, so clearing first drops any
        // parsers set elsewhere; only the iBeacon layout remains.
        altBeaconManager.getBeaconParsers().clear();
        altBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(IBEACON_LAYOUT));
        return new AltBeaconManager(altBeaconManager);
    }

    private static class AltBeaconManager implements BeaconManager, RangeNotifier {

        /**
         * All three ids are null, which matches any beacon, so this region ranges all of them.
         */
        private static final Region ALL_BEACONS = new Region("io.calvaza.android.geolocation.beacon.ALL", null, null, null);

        @NonNull
        private final org.altbeacon.beacon.BeaconManager altBeaconManager;
        private RangingListener listener;

        private AltBeaconManager(@NonNull org.altbeacon.beacon.BeaconManager altBeaconManager) {
            this.altBeaconManager = altBeaconManager;
        }

        @Override
        public void startRanging(RangingListener listener) {
            this.listener = listener;
            // Removing before adding keeps this wrapper registered once when startRanging is
            // called again with a new listener.
            altBeaconManager.removeRangeNotifier(this);
            altBeaconManager.addRangeNotifier(this);
            altBeaconManager.startRangingBeacons(ALL_BEACONS);
        }

        @Override
        public void stopRanging() {
            altBeaconManager.stopRangingBeacons(ALL_BEACONS);
            altBeaconManager.removeRangeNotifier(this);
            listener = null;
        }

        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
            // The field is read once into a local, so stopRanging clearing it cannot null it
            // between the check and the call.
            RangingListener current = listener;
            if (current != null) {
                // The copy lets listeners change the collection, as BeaconServiceListener allows,
                // without touching the library's own collection.
                current.onBeaconsRanged(new ArrayList<>(beacons));
            }
        }
    }
}
