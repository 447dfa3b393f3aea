/*
 * Adapts one Android MediaPlayer, playing on the music stream, to the LivePlayer contract. prepare
 * sets the data source and prepares asynchronously. When MediaPlayer reports readiness, onPrepared
 * runs the runnable stored by addOnPreparedListener, so the listener must be set before prepare.
 * stop resets the player to its idle state so that prepare can be called again on the same
 * instance.
 */
package com.bratero.android.core.livetranslate.players;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AndroidLivePlayer implements LivePlayer, MediaPlayer.OnPreparedListener {

    @NonNull
    private final Context context;
    @NonNull
    private final MediaPlayer mediaPlayer;
    @Nullable
    private Runnable onPreparedRunnable;

    public AndroidLivePlayer(@NonNull Context context) {
        this.context = context;

        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Registering this object is what routes MediaPlayer readiness to the stored runnable.
        this.mediaPlayer.setOnPreparedListener(this);
    }

    @Override
    public void addOnPreparedListener(@Nullable Runnable onPreparedRunnable) {
        // Only one runnable is kept; a later call replaces it, and null disables the notification.
        this.onPreparedRunnable = onPreparedRunnable;
    }

    @Override
    public long getCurrentPosition() {
        return this.mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return this.mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return this.mediaPlayer.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (this.onPreparedRunnable != null) {
            this.onPreparedRunnable.run();
        }
    }

    @Override
    public void pause() {
        this.mediaPlayer.pause();
    }

    @Override
    public void prepare(@NonNull final Uri uri) {
        try {
            this.mediaPlayer.setDataSource(this.context, uri);
        } catch (IOException e) {
            // The interface declares no checked exceptions, so an unreadable source surfaces as an
            // unchecked error.
            throw new RuntimeException(e);
        }
        // Returns immediately; resume should wait until the prepared runnable has fired.
        this.mediaPlayer.prepareAsync();
    }

    @Override
    public void release() {
        this.mediaPlayer.release();
    }

    @Override
    public void resume() {
        this.mediaPlayer.start();
    }

    @Override
    public void seekTo(int milliseconds) {
        this.mediaPlayer.seekTo(milliseconds);
    }

    @Override
    public void stop() {
        this.mediaPlayer.stop();
        // reset clears the data source, which lets a later prepare set a new one.
        this.mediaPlayer.reset();
        // Reapplied after reset so the next session plays on the same stream the constructor
        // chose.
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
}
