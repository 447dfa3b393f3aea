/*
 * Fans both callbacks out to a fixed list, so that several listeners fit where only one is
 * accepted. The static factory is the only way to create one.
 */
package io.calvaza.android.utils.game.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.utils.game.CalvazaGameBridge;
import io.calvaza.android.utils.game.CalvazaGameListener;
import io.calvaza.android.utils.game.GameEvent;

import java.util.Arrays;
import java.util.List;

/**
 * Hands each call to every listener, in the given order.
 */
public class CompositeCalvazaGameListener implements CalvazaGameListener {

    @NonNull
    private final List<CalvazaGameListener> listeners;

    private CompositeCalvazaGameListener(@NonNull CalvazaGameListener... listeners) {
        // Arrays.asList is backed by the varargs array, so the list has a fixed size and no
        // listener can be added later.
        this.listeners = Arrays.asList(listeners);
    }

    /**
     * Passing no listeners gives a composite that does nothing.
     */
    public static CompositeCalvazaGameListener compositeCalvazaGameListener(@NonNull CalvazaGameListener... listeners) {
        return new CompositeCalvazaGameListener(listeners);
    }

    @Override
    public void onBridgeAttached(@NonNull CalvazaGameBridge bridge) {
        // A listener that throws ends the loop, so the listeners after it miss that call.
        for (CalvazaGameListener listener : listeners) {
            listener.onBridgeAttached(bridge);
        }
    }

    @Override
    public void onEventReceived(@NonNull GameEvent event, @Nullable String data) {
        for (CalvazaGameListener listener : listeners) {
            listener.onEventReceived(event, data);
        }
    }
}
