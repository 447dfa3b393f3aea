/*
 * Static helper that adjusts osmdroid zoom levels for screen density.
 */
package io.calvaza.android.map.utils;

public class OsmUtils {

    /**
     * A zoom level on a screen of the given density shows the tiles as large as one level less per doubling of
     * the density: the zoom lowered by log2(density), never below 0. E.g. 10 at density 2 gives 9.
     */
    public static int applyDensity(int zoom, float density) {
        if (density <= 0) {
            return zoom;
        }
        // Rounding to the nearest level means density 1.5 (log2 0.58) lowers the zoom by 1, while
        // density 0.75 (log2 -0.42) leaves it unchanged.
        return Math.max(0, zoom - (int) Math.round(Math.log(density) / Math.log(2)));
    }
}
