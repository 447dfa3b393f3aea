/*
 * Base MapWrapperListener whose four callbacks are all empty, so a subclass overrides only the
 * events it cares about. Every other event is then ignored with no side effect, and the subclass
 * needs no empty stubs of its own.
 */
package io.calvaza.android.map.listeners;

import io.calvaza.android.map.MapWrapperListener;
import io.calvaza.android.map.MapWrapperView;
import io.calvaza.android.map.models.Marker;

/**
 * Listener that does nothing; subclasses override what they need.
 */
public class NoOpMapWrapperListener implements MapWrapperListener {

    @Override
    public void onMapAttached(MapWrapperView mapWrapperView) {
    }

    @Override
    public void onMapClicked(MapWrapperView mapWrapperView) {
    }

    @Override
    public void onMapInteraction(MapWrapperView mapWrapperView) {
    }

    @Override
    public void onMarkerClicked(MapWrapperView mapWrapperView, Marker marker) {
    }
}
