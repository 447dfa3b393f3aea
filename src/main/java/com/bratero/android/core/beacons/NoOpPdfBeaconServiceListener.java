/*
 * Implements both callbacks as empty methods, so an instance ignores every beacon batch and
 * configuration path; subclasses override only the callbacks they need.
 */
package com.bratero.android.core.beacons;

import androidx.annotation.NonNull;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;

/**
 * This is a null Object Pattern.
 */
public class NoOpPdfBeaconServiceListener implements PdfBeaconServiceListener {

    private static final String TAG = NoOpPdfBeaconServiceListener.class.getSimpleName();

    @Override
    public void onBeaconsDiscovered(Collection<Beacon> beacons) {
        // do nothing
    }

    @Override
    public void refreshConfiguration(@NonNull String path) {
        // do nothing
    }
}
