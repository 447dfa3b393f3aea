/*
 * Fans out both listener callbacks to a list of listeners in list order, so several listeners can
 * be installed where one is expected. Every listener receives the same beacon collection and the
 * same configuration path.
 */
package com.bratero.android.core.beacons;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;

/**
 * This allows chaining multiple PdfBeaconServiceListener.
 * <b>The order is important</b> ! The last listener(s) may observe something already modified by the prior listener(s).
 */
public class CompositePdfBeaconServiceListener implements PdfBeaconServiceListener {

    private static final String TAG = CompositePdfBeaconServiceListener.class.getSimpleName();

    @NonNull
    private final List<PdfBeaconServiceListener> listeners;
    /**
     * The given list is kept by reference, so later changes to it alter which listeners are
     * called.
     */
    public CompositePdfBeaconServiceListener(@NonNull final List<PdfBeaconServiceListener> listeners) {
        this.listeners = listeners;
    }
    public static PdfBeaconServiceListener compositePdfBeaconServiceListener(@NonNull final PdfBeaconServiceListener... listeners) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        return new CompositePdfBeaconServiceListener(Arrays.asList(listeners));
    }

    @Override
    public void onBeaconsDiscovered(Collection<Beacon> beacons) {
        for (final PdfBeaconServiceListener listener : listeners) {
            listener.onBeaconsDiscovered(beacons);
        }
    }

    @Override
    public void refreshConfiguration(@NonNull String path) {
        for (final PdfBeaconServiceListener listener : listeners) {
            listener.refreshConfiguration(path);
        }
    }
}
