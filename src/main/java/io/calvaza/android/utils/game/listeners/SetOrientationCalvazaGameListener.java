/*
 * On each EVENT_APP_PREPARED it reads the orientation at that moment, "landscape" or "portrait",
 * and sends it through the bridge from its constructor. Nothing is sent at any other time.
 */
package io.calvaza.android.utils.game.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.utils.game.CalvazaGameBridge;
import io.calvaza.android.utils.game.CalvazaGameListener;
import io.calvaza.android.utils.game.GameEvent;
import io.calvaza.android.utils.providers.AndroidOrientationProvider;

/**
 * Sends the screen's orientation to the game when it is prepared.
 */
public class SetOrientationCalvazaGameListener implements CalvazaGameListener {

    @NonNull
    private final CalvazaGameBridge bridge;
    @NonNull
    private final AndroidOrientationProvider orientationProvider;

    public SetOrientationCalvazaGameListener(@NonNull CalvazaGameBridge bridge, @NonNull AndroidOrientationProvider orientationProvider) {
        this.bridge = bridge;
        this.orientationProvider = orientationProvider;
    }

    /**
     * The bridge given here is not used; the one from the constructor sends.
     */
    @Override
    public void onBridgeAttached(@NonNull CalvazaGameBridge bridge) {
    }

    @Override
    public void onEventReceived(@NonNull GameEvent event, @Nullable String data) {
        if (event == GameEvent.EVENT_APP_PREPARED) {
            // A rotation after the prepared event is not reported by this listener until another
            // prepared event arrives.
            bridge.sendEvent(GameEvent.EVENT_SET_ORIENTATION, orientationProvider.get());
        }
    }
}
