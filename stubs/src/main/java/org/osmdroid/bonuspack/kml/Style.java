/*
 * Stand-in for osmbonuspack's KML style (see KmlDocument): only the type that buildOverlay names.
 */
package org.osmdroid.bonuspack.kml;

/**
 * Empty here; osmbonuspack's Style holds icon, line and fill styles.
 */
public class Style {
}
