/*
 * Base AudioPlayerServiceListener with five empty callbacks; subclasses override only the events
 * they need, and the rest are ignored without side effects.
 */
package io.calvaza.android.player.audio.listener;

import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.AudioPlayerServiceListener;
import io.calvaza.android.player.audio.model.TrackData;

/**
 * Listener that does nothing; subclasses override the callbacks they need.
 */
public class NoOpAudioPlayerServiceListener implements AudioPlayerServiceListener {

    /**
     * Creation is ignored too, so a subclass that needs the service as soon as it exists must
     * override onCreate.
     */
    @Override
    public void onCreate(AudioPlayerService playerService) {
    }

    @Override
    public void onPlay(AudioPlayerService playerService, TrackData trackData) {
    }

    @Override
    public void onPause(AudioPlayerService playerService, TrackData trackData) {
    }

    @Override
    public void onResume(AudioPlayerService playerService, TrackData trackData) {
    }

    @Override
    public void onStop(AudioPlayerService playerService, TrackData trackData) {
    }
}
