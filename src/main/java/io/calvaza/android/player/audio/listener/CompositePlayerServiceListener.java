/*
 * Fans each player-service lifecycle callback out to a fixed set of listeners, calling them one
 * after another in the order they were passed to the factory. This lets a service take a single
 * listener while several independent behaviours, such as notifications and muting, react to the
 * same events.
 */
package io.calvaza.android.player.audio.listener;

import androidx.annotation.NonNull;

import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.AudioPlayerServiceListener;
import io.calvaza.android.player.audio.model.TrackData;

import java.util.Arrays;
import java.util.List;

public class CompositePlayerServiceListener implements AudioPlayerServiceListener {

    @NonNull
    private final List<AudioPlayerServiceListener> listeners;

    private CompositePlayerServiceListener(AudioPlayerServiceListener... listeners) {
        // Arrays.asList gives a fixed-size list backed by the varargs array, so listeners can't be
        // added or removed later. With no arguments the list is empty and every callback does
        // nothing.
        this.listeners = Arrays.asList(listeners);
    }

    /**
     * Returns the interface type, so callers can't rely on the composite class itself.
     */
    public static AudioPlayerServiceListener compositePlayerServiceListener(AudioPlayerServiceListener... listeners) {
        return new CompositePlayerServiceListener(listeners);
    }

    @Override
    public void onCreate(AudioPlayerService playerService) {
        // Calls are made in order, so an exception from one listener stops the later listeners
        // from getting the callback.
        for (AudioPlayerServiceListener listener : listeners) {
            listener.onCreate(playerService);
        }
    }

    @Override
    public void onPause(AudioPlayerService playerService, TrackData trackData) {
        for (AudioPlayerServiceListener listener : listeners) {
            listener.onPause(playerService, trackData);
        }
    }

    @Override
    public void onPlay(AudioPlayerService playerService, TrackData trackData) {
        for (AudioPlayerServiceListener listener : listeners) {
            listener.onPlay(playerService, trackData);
        }
    }

    @Override
    public void onResume(AudioPlayerService playerService, TrackData trackData) {
        for (AudioPlayerServiceListener listener : listeners) {
            listener.onResume(playerService, trackData);
        }
    }

    @Override
    public void onStop(AudioPlayerService playerService, TrackData trackData) {
        for (AudioPlayerServiceListener listener : listeners) {
            listener.onStop(playerService, trackData);
        }
    }

}
