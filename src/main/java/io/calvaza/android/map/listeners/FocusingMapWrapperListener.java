/*
 * On a marker click, asks the map view to focus the clicked marker by id. The instance made by
 * focusingAndMovingMapWrapperListener also moves the view to it. The other callbacks are inherited
 * from NoOpMapWrapperListener.
 */
package io.calvaza.android.map.listeners;

import io.calvaza.android.map.MapWrapperListener;
import io.calvaza.android.map.MapWrapperView;
import io.calvaza.android.map.models.Marker;

public class FocusingMapWrapperListener extends NoOpMapWrapperListener {

    private final boolean shouldMoveToMarker;

    public static MapWrapperListener focusingAndMovingMapWrapperListener() {
        return new FocusingMapWrapperListener(true);
    }

    public static MapWrapperListener focusingMapWrapperListener() {
        return new FocusingMapWrapperListener(false);
    }

    private FocusingMapWrapperListener(boolean shouldMoveToMarker) {
        this.shouldMoveToMarker = shouldMoveToMarker;
    }

    @Override
    public void onMarkerClicked(MapWrapperView view, Marker marker) {
        // A null marker is ignored, so the click changes neither focus nor position.
        if (marker == null) {
            return;
        }
        view.setFocusOn(marker.getId());
        if (shouldMoveToMarker) {
            view.moveTo(marker.getId());
        }
    }
}
