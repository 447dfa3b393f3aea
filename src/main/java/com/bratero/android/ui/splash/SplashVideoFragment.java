/*
 * Plays the intro.mp4 bundled in the app's assets with ExoPlayer, full screen with no controls,
 * and reports the end to the hosting activity. Both a normal end and a playback error go to
 * OnVideoEndedListener.onVideoEnded, so the host moves on even when the video can't play. The
 * player is built in onViewCreated and released in onDestroyView. The listener is taken from the
 * activity in onAttach and cleared in onDetach, so no callback goes out while detached.
 */
package com.bratero.android.ui.splash;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.bratero.android.R;
import com.bratero.android.utils.log.Logger;

public class SplashVideoFragment extends Fragment {

    private static final String TAG = SplashVideoFragment.class.getSimpleName();

    /**
     * Set only when the host activity implements the interface. Otherwise notifyEnd does nothing.
     */
    @Nullable
    private OnVideoEndedListener listener;
    /**
     * A new player is created each time the view is created, and it is released when that view is
     * destroyed.
     */
    private SimpleExoPlayer player;

    public static Fragment splashVideoFragment() {
        Logger.log(Logger.Level.DEBUG, TAG, "splashVideoFragment");
        return new SplashVideoFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Logger.log(Logger.Level.DEBUG, TAG, "onAttach");

        if (getActivity() instanceof OnVideoEndedListener) {
            listener = (OnVideoEndedListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(Logger.Level.DEBUG, TAG, "onCreateView");

        return inflater.inflate(R.layout.splash_video, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroyView");

        player.release();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.log(Logger.Level.DEBUG, TAG, "onDetach");

        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onViewCreated");

        Context context = view.getContext();
        // The assets scheme pairs with AssetDataSource, which reads the file from the APK's
        // assets.
        Uri uri = Uri.parse("assets:///intro.mp4");
        DataSource.Factory factory = () -> new AssetDataSource(context);
        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(factory)
                        .createMediaSource(MediaItem.fromUri(uri));

        player = new SimpleExoPlayer.Builder(context).build();
        player.prepare(mediaSource);
        // The listener is added after prepare. Its callbacks are still delivered later, when the
        // player changes state.
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Logger.log(Logger.Level.DEBUG, TAG, "onPlayerStateChanged " + playbackState);

                // Only the ended state counts. Buffering and ready states are logged and ignored.
                if (playbackState == Player.STATE_ENDED) {
                    notifyEnd();
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Logger.log(Logger.Level.DEBUG, TAG, "onPlayerError " + error.getMessage());

                // A playback error ends the splash video the same way a normal end does.
                notifyEnd();
            }
        });
        // Cropping scaling and RESIZE_MODE_FILL make the video cover the whole view whatever its
        // aspect ratio.
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // Playback starts as soon as the media is prepared, with no user action.
        player.setPlayWhenReady(true);

        PlayerView playerView = view.findViewById(R.id.splash_player);
        playerView.setPlayer(player);
        // this line hides the player controller from the screen
        playerView.setUseController(false);
        playerView.requestFocus();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
    }

    private void notifyEnd() {
        Logger.log(Logger.Level.DEBUG, TAG, "notifyEnd");

        if (listener != null) {
            listener.onVideoEnded();
        }
    }

    /**
     * Listener interface
     */
    public interface OnVideoEndedListener {

        void onVideoEnded();

    }

}
