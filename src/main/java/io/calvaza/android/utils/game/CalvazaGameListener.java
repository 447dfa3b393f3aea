/*
 * The bridge passed in is the channel for sending to the page. Events arrive as a GameEvent with
 * optional data.
 */
package io.calvaza.android.utils.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Told when the bridge to a game page is set up, and of each event that the page sends.
 */
public interface CalvazaGameListener {

    void onBridgeAttached(@NonNull CalvazaGameBridge bridge);

    void onEventReceived(@NonNull GameEvent event, @Nullable String data);
}
