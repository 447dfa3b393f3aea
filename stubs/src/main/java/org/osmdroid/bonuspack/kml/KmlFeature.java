/*
 * Stand-in for osmbonuspack's KML feature (see KmlDocument): only the Styler type that buildOverlay names.
 */
package org.osmdroid.bonuspack.kml;

public abstract class KmlFeature {

    /**
     * Empty here; osmbonuspack's Styler declares per-geometry callbacks.
     */
    public interface Styler {
    }
}
