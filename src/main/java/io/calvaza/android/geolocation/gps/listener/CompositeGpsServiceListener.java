/*
 * Sends each GPS callback to a fixed list of listeners, in the order given to the factory. An
 * empty list turns every call into a no-op, and a listener passed twice is called twice.
 */
package io.calvaza.android.geolocation.gps.listener;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

/**
 * A {@link GpsServiceListener} composed of a list of other {@link GpsServiceListener}.
 */
public class CompositeGpsServiceListener implements GpsServiceListener {
    private final List<GpsServiceListener> listeners;

    private CompositeGpsServiceListener(GpsServiceListener... listeners) {
        // Arrays.asList wraps the varargs array as a fixed-size view, so no listener can be added
        // or removed later.
        this.listeners = Arrays.asList(listeners);
    }

    public static GpsServiceListener compositeGpsServiceListener(GpsServiceListener... listeners) {
        return new CompositeGpsServiceListener(listeners);
    }

    @Override public void onLocationChanged(double latitude, double longitude) {
        // An exception from one listener leaves the loop, and the later listeners are not called.
        for (GpsServiceListener listener : listeners) {
            listener.onLocationChanged(latitude, longitude);
        }
    }

    @Override public void onProviderDisabled(@NonNull String provider) {
        for (GpsServiceListener listener : listeners) {
            listener.onProviderDisabled(provider);
        }
    }
}
