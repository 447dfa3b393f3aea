/*
 * Reacts only to EVENT_APP_PREPARED. It answers through the bridge given at construction, with the
 * locale read at that moment, so a locale that changed since the last event is sent as it is now.
 */
package io.calvaza.android.utils.game.listeners;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Provider;
import io.calvaza.android.utils.game.CalvazaGameBridge;
import io.calvaza.android.utils.game.CalvazaGameListener;
import io.calvaza.android.utils.game.GameEvent;

/**
 * Sends the user's locale to the game when it is prepared.
 */
public class SetLocaleCalvazaGameListener implements CalvazaGameListener {

    @NonNull
    private final CalvazaGameBridge bridge;
    @NonNull
    private final Provider<String> localeProvider;

    public SetLocaleCalvazaGameListener(@NonNull CalvazaGameBridge bridge, @NonNull Provider<String> localeProvider) {
        this.bridge = bridge;
        this.localeProvider = localeProvider;
    }

    /**
     * The bridge handed here is not used; replies always go through the constructor's bridge.
     */
    @Override
    public void onBridgeAttached(@NonNull CalvazaGameBridge bridge) {
    }

    @Override
    public void onEventReceived(@NonNull GameEvent event, @Nullable String data) {
        // All other events and their data are ignored. Each new prepared event sends the locale
        // again.
        if (event == GameEvent.EVENT_APP_PREPARED) {
            bridge.sendEvent(GameEvent.EVENT_SET_LOCALE, localeProvider.get());
        }
    }
}
