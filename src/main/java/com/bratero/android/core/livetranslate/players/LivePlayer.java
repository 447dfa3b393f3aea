/*
 * Playback contract shared by the audio-backed and subtitle-timer players: prepare a Uri, get
 * notified through the prepared runnable, then control and query position in milliseconds.
 */
package com.bratero.android.core.livetranslate.players;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface LivePlayer {
    void addOnPreparedListener(@Nullable Runnable onPreparedRunnable);

    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    void pause();

    void prepare(@NonNull Uri uri);

    void release();

    void resume();

    void seekTo(final int milliseconds);

    void stop();
}
