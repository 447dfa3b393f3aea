/*
 * Markers are keyed by string identifier. The operations mirror MarkerIntentFactory's three
 * broadcasts: clear all, mark as nearby and mark as undetected.
 */
package io.calvaza.android.geolocation.marker.repository;

import java.util.List;

/**
 * Keeps which markers are nearby the user.
 */
public interface MarkerRepository {

    void clearAllMarkers();

    List<String> getNearbyMarkers();

    boolean isNearby(String identifier);

    void markAsNearby(String identifier);

    void markAsUndetected(String identifier);
}
