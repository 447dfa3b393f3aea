package com.bratero.android.ui.common.listeners;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;

/**
 * Does nothing.
 *
 * The overridden instance methods do nothing, ever.
 */
public class NoOpPlayerListener implements Player.Listener {

  /**
   * Only the listed callbacks are overridden. Any other Player.Listener callback keeps the
   * interface's own default behaviour.
   */
  @Override
  public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
    // Does nothing, ever.
  }

  @Override
  public void onIsPlayingChanged(boolean isPlaying) {
    // Does nothing, ever.
  }

  @Override
  public void onTracksChanged(Tracks tracks) {
    // Does nothing, ever.
  }

  /**
   * Playback errors are ignored here. A subclass must override this to report or recover from
   * them.
   */
  @Override
  public void onPlayerError(PlaybackException error) {
    // Does nothing, ever.
  }

  @Override
  public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    // Does nothing, ever.
  }

  @Override
  public void onLoadingChanged(boolean isLoading) {
    // Does nothing, ever.
  }

  @Override
  public void onRepeatModeChanged(int repeatMode) {
    // Does nothing, ever.
  }

  @Override
  public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    // Does nothing, ever.
  }

  @Override
  public void onPositionDiscontinuity(int reason) {
    // Does nothing, ever.
  }

  @Override
  public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    // Does nothing, ever.
  }

  @Override
  public void onTimelineChanged(Timeline timeline, int reason) {
    // Does nothing, ever.
  }
}
