/*
 * Two plain constants with no fields, declared with ONLINE first.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * The map a geolocation is shown on: the online map, or an MBTILES map shipped as a tour asset.
 */
public enum GeolocationType {
    ONLINE,
    MBTILES
}
