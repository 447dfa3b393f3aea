/*
 * Maps the strings exchanged with the game's JavaScript to enum constants in both directions.
 * value() gives the wire string, and gameEventFor finds the constant whose string matches exactly.
 */
package io.calvaza.android.utils.game;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public enum GameEvent {
    EVENT_UNKNOWN("event.unknown"),
    EVENT_LEGACY_END("event.end"),
    EVENT_APP_PREPARED("event.onPrepare"),
    EVENT_APP_READY("event.onReady"),
    EVENT_APP_STARTED("event.onStart"),
    EVENT_APP_ABORTED("event.onAbort"),
    EVENT_APP_ENDED("event.onEnd"),
    EVENT_REQUEST_SCREENSHOT("event.requestScreenshot"),
    EVENT_SCREENSHOT_TAKEN("event.onScreenshotTaken"),

    EVENT_SET_LOCALE("data.locale"),
    EVENT_SET_ORIENTATION("data.orientation"),
    EVENT_LOAD_FILE("data.file"),
    EVENT_LOAD_TOKEN("data.token")
    ;


    @NonNull private final String value;

    GameEvent(@NonNull String value) {
        this.value = value;
    }

    /**
     * Searches values() one by one. A null argument or any unmatched string, including one that
     * differs only in letter case, yields EVENT_UNKNOWN and never null, so callers can switch on
     * the result without a null check.
     */
    @NonNull public static GameEvent gameEventFor(@Nullable String gameEvent) {
        for (GameEvent event : GameEvent.values()) {
            if(event.value.equals(gameEvent)) {
                return event;
            }
        }
        return GameEvent.EVENT_UNKNOWN;
    }

    @NonNull public String value() {
        return value;
    }
}
