/*
 * Callback interface for map events: each method receives the wrapper view that raised the event,
 * and marker clicks also receive the marker.
 */
package io.calvaza.android.map;

import io.calvaza.android.map.models.Marker;

/**
 * Told of what happens on the map of a {@link MapWrapperView}.
 */
public interface MapWrapperListener {

    void onMapAttached(MapWrapperView mapWrapperView);

    void onMapClicked(MapWrapperView mapWrapperView);

    void onMapInteraction(MapWrapperView mapWrapperView);

    void onMarkerClicked(MapWrapperView mapWrapperView, Marker marker);
}
