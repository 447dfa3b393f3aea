/*
 * Passes each MapWrapperListener callback on to a fixed list of listeners, in the order they were
 * given to the factory method. The list comes from Arrays.asList, so it is backed by the passed
 * array and has a fixed size. No listener can be added or removed through this class.
 */
package io.calvaza.android.map.listeners;

import androidx.annotation.NonNull;

import io.calvaza.android.map.MapWrapperListener;
import io.calvaza.android.map.MapWrapperView;
import io.calvaza.android.map.models.Marker;

import java.util.Arrays;
import java.util.List;

public class CompositeMapWrapperListener implements MapWrapperListener {

    @NonNull
    private final List<MapWrapperListener> listeners;

    private CompositeMapWrapperListener(@NonNull List<MapWrapperListener> listeners) {
        this.listeners = listeners;
    }

    public static MapWrapperListener compositeMapWrapperListener(MapWrapperListener... listeners) {
        // Passing no listeners gives an empty list, so every callback does nothing. A null element
        // makes the loop throw NullPointerException when that element is reached.
        return new CompositeMapWrapperListener(Arrays.asList(listeners));
    }

    @Override
    public void onMapAttached(MapWrapperView view) {
        // If one listener throws, the listeners after it are not called for that event.
        for (MapWrapperListener listener : listeners) {
            listener.onMapAttached(view);
        }
    }

    @Override
    public void onMapClicked(MapWrapperView view) {
        for (MapWrapperListener listener : listeners) {
            listener.onMapClicked(view);
        }
    }

    @Override
    public void onMapInteraction(MapWrapperView view) {
        for (MapWrapperListener listener : listeners) {
            listener.onMapInteraction(view);
        }
    }

    @Override
    public void onMarkerClicked(MapWrapperView view, Marker marker) {
        for (MapWrapperListener listener : listeners) {
            listener.onMarkerClicked(view, marker);
        }
    }
}
