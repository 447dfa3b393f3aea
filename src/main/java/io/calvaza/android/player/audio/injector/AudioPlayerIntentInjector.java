/*
 * Builds the broadcast Intents a player service sends when playback state changes, when it stops
 * and when the track changes, and the IntentFilters that receivers register to match them. Each
 * intent carries the sending service's class name as a String extra and the TrackData as an extra.
 * Only the state-change intent also carries a playing flag. Because every action shares the same
 * extras, a receiver can tell which player sent a broadcast by comparing EXTRA_PLAYER_CLASS with a
 * Class.getName() value.
 */
package io.calvaza.android.player.audio.injector;

import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.model.TrackData;

public class AudioPlayerIntentInjector {

    public final static String ACTION_AUDIO_PLAYER_STATE_CHANGE = "io.calvaza.android.player.ACTION_AUDIO_PLAYER_STATE_CHANGE";
    public final static String ACTION_AUDIO_PLAYER_STOP = "io.calvaza.android.player.ACTION_AUDIO_PLAYER_STOP";
    public final static String ACTION_AUDIO_PLAYER_TRACK_CHANGE = "io.calvaza.android.player.ACTION_AUDIO_PLAYER_TRACK_CHANGE";

    /**
     * Holds the fully qualified class name rather than the Class object, so receivers must compare
     * it with getName() of the class they expect.
     */
    public final static String EXTRA_PLAYER_CLASS = "io.calvaza.android.player.EXTRA_PLAYER_CLASS";
    public final static String EXTRA_TRACK_DATA = "io.calvaza.android.player.EXTRA_TRACK_DATA";
    public final static String EXTRA_IS_PLAYING = "io.calvaza.android.player.EXTRA_IS_PLAYING";

    /**
     * playerClass must not be null, because getName() is called on it directly.
     */
    @NonNull
    public static Intent playbackStateChangeIntent(Class<? extends AudioPlayerService> playerClass, TrackData trackData, boolean isPlaying) {
        return new Intent(ACTION_AUDIO_PLAYER_STATE_CHANGE)
                .putExtra(EXTRA_PLAYER_CLASS, playerClass.getName())
                .putExtra(EXTRA_TRACK_DATA, trackData)
                .putExtra(EXTRA_IS_PLAYING, isPlaying);
    }

    /**
     * The filter matches on the action alone, so it receives state changes from every player
     * class; receivers filter by EXTRA_PLAYER_CLASS themselves.
     */
    public static IntentFilter playbackStateChangeIntentFilter() {
        return new IntentFilter(ACTION_AUDIO_PLAYER_STATE_CHANGE);
    }

    @NonNull
    public static Intent playerStopIntent(Class<? extends AudioPlayerService> playerClass, TrackData trackData) {
        return new Intent(ACTION_AUDIO_PLAYER_STOP)
                .putExtra(EXTRA_PLAYER_CLASS, playerClass.getName())
                .putExtra(EXTRA_TRACK_DATA, trackData);
    }

    public static IntentFilter playerStopIntentFilter() {
        return new IntentFilter(ACTION_AUDIO_PLAYER_STOP);
    }

    /**
     * No EXTRA_IS_PLAYING is added here, so getBooleanExtra on this intent returns whatever
     * default the receiver passes.
     */
    @NonNull
    public static Intent trackChangeIntent(Class<? extends AudioPlayerService> playerClass, TrackData trackData) {
        return new Intent(ACTION_AUDIO_PLAYER_TRACK_CHANGE)
                .putExtra(EXTRA_PLAYER_CLASS, playerClass.getName())
                .putExtra(EXTRA_TRACK_DATA, trackData);

    }

    public static IntentFilter trackChangeIntentFilter() {
        return new IntentFilter(ACTION_AUDIO_PLAYER_TRACK_CHANGE);
    }

}
