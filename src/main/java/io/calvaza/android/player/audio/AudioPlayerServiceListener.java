/*
 * Lifecycle and playback callback interface: every method gets the service, and all but onCreate
 * also get the track concerned.
 */
package io.calvaza.android.player.audio;

import io.calvaza.android.player.audio.model.TrackData;

/**
 * Told by an {@link AudioPlayerService} when it is created and when its track plays, pauses, resumes or stops.
 */
public interface AudioPlayerServiceListener {

    void onCreate(AudioPlayerService playerService);

    void onPlay(AudioPlayerService playerService, TrackData trackData);

    void onPause(AudioPlayerService playerService, TrackData trackData);

    void onResume(AudioPlayerService playerService, TrackData trackData);

    void onStop(AudioPlayerService playerService, TrackData trackData);
}
