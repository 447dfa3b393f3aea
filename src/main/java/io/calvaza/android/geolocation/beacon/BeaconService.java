/*
 * A started, unbound service that turns the manager's ranging cycles into listener calls. The
 * first start command begins ranging with the service itself as the manager's listener, and
 * onDestroy stops it. The ranging flag keeps repeated start commands from restarting ranging, and
 * keeps onDestroy from stopping ranging that never began.
 */
package io.calvaza.android.geolocation.beacon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.geolocation.beacon.listener.BeaconServiceListener;
import io.calvaza.android.geolocation.beacon.manager.BeaconManager;

import org.altbeacon.beacon.Beacon;

import java.util.Collection;

/**
 * Service that ranges the beacons around the device while it is started, and hands each ranging cycle to its
 * listener. Subclasses give the listener and the manager, and are declared in the manifest.
 */
public abstract class BeaconService extends Service implements BeaconManager.RangingListener {

    @NonNull
    private final BeaconServiceListener listener;
    @NonNull
    private final BeaconManager beaconManager;
    private boolean ranging;

    public BeaconService(@NonNull BeaconServiceListener listener, @NonNull BeaconManager beaconManager) {
        this.listener = listener;
        this.beaconManager = beaconManager;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!ranging) {
            beaconManager.startRanging(this);
            ranging = true;
        }
        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again and ranging restarts.
        return START_STICKY;
    }

    @Override
    public void onBeaconsRanged(Collection<Beacon> beacons) {
        listener.onBeaconsDiscovered(beacons);
    }

    @Override
    public void onDestroy() {
        if (ranging) {
            beaconManager.stopRanging();
            ranging = false;
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service runs only while started.
        return null;
    }
}
