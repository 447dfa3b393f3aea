/*
 * Forwards each plug and unplug event to a fixed list of listeners, in the order they were passed
 * to the constructor.
 */
package io.calvaza.android.kiosk.listeners.device;

import androidx.annotation.NonNull;

import io.calvaza.android.kiosk.listeners.KioskDeviceListener;

import java.util.Arrays;
import java.util.List;

public class CompositeKioskDeviceListener implements KioskDeviceListener {

    @NonNull
    private final List<KioskDeviceListener> listeners;

    public CompositeKioskDeviceListener(@NonNull final KioskDeviceListener... listeners) {
        // `Arrays.asList` wraps the varargs array as a fixed-size list, so listeners can't be
        // added or removed after construction.
        this.listeners = Arrays.asList(listeners);
    }

    public static KioskDeviceListener compositeKioskDeviceListener(@NonNull final KioskDeviceListener... listeners){
        return new CompositeKioskDeviceListener(listeners);
    }

    @Override
    public void onDevicePlugged() {
        // A listener that throws ends the loop, so the listeners after it miss that event.
        for (KioskDeviceListener listener: listeners) {
            listener.onDevicePlugged();
        }
    }

    @Override
    public void onDeviceUnplugged() {
        for (KioskDeviceListener listener: listeners) {
            listener.onDeviceUnplugged();
        }
    }
}
