/*
 * Supplies the beacon-scanning objects: a beacon manager from the AltBeacon factory, and one
 * listener that forwards events to a cutting listener and a data-updating listener. Both the
 * manager and the listener are cached after first use. The class also builds device inspectors
 * from the application context, the location service and the default Bluetooth adapter. The
 * updating listener writes through a repository from LiveTranslateInjector, and
 * LiveTranslateInjector calls back into deviceInspector for its downloaders, so the two injectors
 * use each other.
 */
package com.bratero.android.core.injectors;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.bratero.android.core.beacons.CompositePdfBeaconServiceListener;
import com.bratero.android.core.beacons.CuttingPdfBeaconServiceListener;
import com.bratero.android.core.beacons.PdfBeaconServiceListener;
import com.bratero.android.core.beacons.UpdatingDataBeaconServiceListener;
import com.bratero.android.core.inspectors.AndroidDeviceInspector;
import com.bratero.android.core.inspectors.DeviceInspector;

import io.calvaza.android.geolocation.beacon.manager.AltBeaconManagerFactory;
import io.calvaza.android.geolocation.beacon.manager.BeaconManager;
import io.calvaza.android.utils.injectors.ApplicationInjector;

public class BeaconServiceInjector {
    private static PdfBeaconServiceListener serviceListener;
    private static BeaconManager beaconManager;

    @NonNull
    public static BeaconManager beaconManager() {
        if (beaconManager == null) {
            // The manager is built with the application-wide context, so it does not depend on any
            // one screen.
            beaconManager = AltBeaconManagerFactory.create(ApplicationInjector.applicationContext());
        }
        return beaconManager;
    }

    @NonNull
    public static PdfBeaconServiceListener beaconServiceListener() {
        if (serviceListener == null) {
            // Both child listeners are created only here, on the first call. Later calls return
            // the same composite, so whatever state the children keep carries over between
            // callers.
            serviceListener = CompositePdfBeaconServiceListener.compositePdfBeaconServiceListener(
                    cuttingPdfBeaconServiceListener(),
                    updatingDataBeaconServiceListener()
            );
        }
        return serviceListener;
    }

    @NonNull
    private static CuttingPdfBeaconServiceListener cuttingPdfBeaconServiceListener() {
        // Each call makes a new instance; beaconServiceListener is its only caller, and it calls
        // it once.
        return new CuttingPdfBeaconServiceListener(8);
    }

    @NonNull
    public static DeviceInspector deviceInspector() {
        // The inspector is not cached, so each call builds a new one.
        // BluetoothAdapter.getDefaultAdapter returns null on devices without Bluetooth, and that
        // value is passed in as is.
        return new AndroidDeviceInspector(
                ApplicationInjector.applicationContext(),
                locationManager(),
                BluetoothAdapter.getDefaultAdapter()
        );
    }

    private static LocationManager locationManager() {
        // The cast is needed because getSystemService returns Object.
        return (LocationManager) ApplicationInjector.applicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    @NonNull
    private static UpdatingDataBeaconServiceListener updatingDataBeaconServiceListener() {
        return new UpdatingDataBeaconServiceListener(LiveTranslateInjector.liveTranslateRepository());
    }
}
