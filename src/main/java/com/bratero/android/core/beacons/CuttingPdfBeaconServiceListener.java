/*
 * Keeps only the maxSize closest beacons in the collection it is given, changing that collection
 * in place so listeners called after it see the shortened set.
 */
package com.bratero.android.core.beacons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.altbeacon.beacon.Beacon;

public class CuttingPdfBeaconServiceListener extends NoOpPdfBeaconServiceListener implements Comparator<Beacon> {

    private static final String TAG = CuttingPdfBeaconServiceListener.class.getSimpleName();

    private final int maxSize;
    public CuttingPdfBeaconServiceListener(final int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public void onBeaconsDiscovered(final Collection<Beacon> beacons) {
        // Sorting a copy, then clearing and refilling the original, keeps the subList view valid.
        // With maxSize 2 and distances 5, 1 and 3, the collection ends as the beacons at 1 and 3.
        final ArrayList<Beacon> tmpBeacons = new ArrayList<>(beacons);
        Collections.sort(tmpBeacons, this);

        final List<Beacon> slicedTmpBeacons = tmpBeacons.size() > this.maxSize ? tmpBeacons.subList(0, this.maxSize) : tmpBeacons;

        beacons.clear();
        beacons.addAll(slicedTmpBeacons);
    }

    /**
     * Used as Comparator for Beacon sort.<br/>
     */
    @Override
    public int compare(Beacon beacon, Beacon beacon2) {
        // Here, we sort from closest to farthest
        return Double.compare(beacon.getDistance(), beacon2.getDistance());
    }
}
