/*
 * Contract for sending a game event with optional data from native code to the game. NO_OP
 * discards every call and serves as the placeholder before a real bridge is attached, as the
 * screenshot listener uses it.
 */
package io.calvaza.android.utils.game;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CalvazaGameBridge {
    CalvazaGameBridge NO_OP = new CalvazaGameBridge() {
        @Override public void sendEvent(@NotNull GameEvent gameEvent, @Nullable Object data) { }
    };

    void sendEvent(@NotNull GameEvent gameEvent, @Nullable Object data);
}
