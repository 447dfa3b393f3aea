/*
 * Robolectric tests of the audio player end to end: a PlayerView bound to TourAudioService, with
 * Robolectric's ShadowMediaPlayer playing the registered track URIs. The view's clicks reach the
 * service as started-service intents that deliverCommands hands over, while a pause is sent
 * through the service controller as the notification would. Virtual time then moves on through
 * idle, and the tests read button visibility, seek bar progress, the time label and the
 * notification. The other tests pause the service directly before preparation ends, and empty the
 * view's track list before tapping next.
 */
package io.calvaza.android.player.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import io.calvaza.android.player.audio.listener.CompositePlayerServiceListener;
import io.calvaza.android.player.audio.listener.NotifyingPlayerServiceListener;
import io.calvaza.android.player.audio.model.TrackData;
import io.calvaza.android.player.audio.view.PlayerView;
import io.calvaza.android.utils.injectors.ApplicationInjector;
import io.calvaza.lib.R;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The audio player as an app uses it: its own player service, and a player view on a screen that
 * commands it. The media player's clock is Robolectric's, moved on here by the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    /** The app's player service: a notification while it plays. */
    public static class TourAudioService extends AudioPlayerService {
        /**
         * Robolectric creates the service by reflection, which needs this public no-argument
         * constructor on a public static class; 7 is the notification id the test later reads as
         * the foreground notification and looks up after the track ends.
         */
        public TourAudioService() {
            super(CompositePlayerServiceListener.compositePlayerServiceListener(
                    new NotifyingPlayerServiceListener(ApplicationInjector.applicationContext(), R.drawable.ic_notification_play, 7)));
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theViewPlaysAPausesAndFollowsTheTrackToItsEnd() throws Exception {
        // Animations off, as a device's developer options allow: Robolectric runs an animation's frames by
        // moving its clock on, and the view animates its seek bar on every tick, which would play the track on
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        // Picasso's provider, which the system creates at the app's start, gives the notification its artwork loader
        Robolectric.setupContentProvider(PicassoProvider.class);
        TrackData track = TrackData.Builder.trackData().withTrackId("knights").withTitle("Les chevaliers")
                .withUri("file:///sdcard/tour/knights.mp3").build();
        // A 10 s track: Robolectric's player ends a track at its last event, so one marks the end
        ShadowMediaPlayer.MediaInfo tenSeconds = new ShadowMediaPlayer.MediaInfo(10_000, 0);
        // The event itself does nothing; only its offset at 10 000 ms matters.
        tenSeconds.scheduleEventAtOffset(10_000, (player, shadow) -> { });
        // Registered under the data source made from the track's own URI, so the player finds this
        // info when the service sets that URI.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(track.getUri())), tenSeconds);
        // create() without start; the next line makes a bindService for this component receive
        // this instance's binder, so the view and the test share one service.
        ServiceController<TourAudioService> service = Robolectric.buildService(TourAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TourAudioService.class), service.get().onBind(null));
        // The playerService attribute names the service class the view binds to.
        PlayerView view = new PlayerView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.playerService, TourAudioService.class.getName()).build());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.attachTrackData(track);
        // Duration.ZERO runs only tasks already due, letting the binding and track setup finish
        // without moving the clock.
        idle(Duration.ZERO);
        View play = view.findViewById(R.id.audio_player_play_button);
        View pause = view.findViewById(R.id.audio_player_pause_button);
        SeekBar seekBar = view.findViewById(R.id.audio_player_seek_bar);
        TextView position = view.findViewById(R.id.audio_player_time_progress);

        // Play: the view asks the service, which plays in the foreground with its notification
        play.performClick();
        // The click leaves started-service intents queued in Robolectric; nothing reaches the
        // service until this hands them over.
        deliverCommands(service);
        // Three seconds of play: the position the pause below must keep.
        idle(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, pause.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(7, shadowOf(service.get()).getLastForegroundNotificationId());

        // Paused from the notification: the view follows, and the time stands still
        service.withIntent(new Intent(app, TourAudioService.class).setAction(AudioPlayerService.ACTION_PAUSE)).startCommand(0, 2);
        // Twenty seconds of looper time while paused: the position must still be 3 000 ms, shown
        // as 00:03.
        idle(Duration.ofSeconds(20));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(3_000, seekBar.getProgress());
        assertEquals("00:03", position.getText().toString());

        // Resumed, the track plays to its end: the service stops and the view is back at the start
        play.performClick();
        // From 3 s, 8 s more reaches 11 s, past the end event at 10 s, so the track completes
        // inside this idle.
        idle(Duration.ofSeconds(8));
        assertEquals(View.VISIBLE, play.getVisibility());
        assertEquals(0, seekBar.getProgress());
        assertEquals("--:--", position.getText().toString());
        // No notification with id 7 may remain once the track has ended.
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7));
    }

    @Test
    public void aTrackPausedBeforeItIsReadyStaysPaused() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        TrackData track = TrackData.Builder.trackData().withTrackId("intro").withTitle("Introduction")
                .withUri("file:///sdcard/tour/intro.mp3").build();
        // A 10 s track whose preparation takes 500 ms, so the pause below lands while the player
        // is still preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, android.net.Uri.parse(track.getUri())),
                new ShadowMediaPlayer.MediaInfo(10_000, 500));
        TourAudioService service = Robolectric.buildService(TourAudioService.class).create().get();

        service.play(track);
        service.pause();
        // Two seconds is well past the 500 ms preparation; had the pending play started anyway,
        // isPlaying would be true.
        idle(Duration.ofSeconds(2));

        assertFalse(service.isPlaying());
    }

    @Test
    public void nextOnAnEmptiedTrackListDoesNothing() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ServiceController<TourAudioService> service = Robolectric.buildService(TourAudioService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TourAudioService.class), service.get().onBind(null));
        PlayerView view = new PlayerView(app, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.playerService, TourAudioService.class.getName()).build());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        // Two tracks, so the next button is shown.
        view.attachTrackData(Arrays.asList(
                TrackData.Builder.trackData().withTrackId("knights").withTitle("Les chevaliers").withUri("file:///sdcard/tour/knights.mp3").build(),
                TrackData.Builder.trackData().withTrackId("vikings").withTitle("Les vikings").withUri("file:///sdcard/tour/vikings.mp3").build()));
        idle(Duration.ZERO);
        View next = view.findViewById(R.id.audio_player_next_button);
        assertEquals(View.VISIBLE, next.getVisibility());

        // The screen empties the list: the buttons keep their last state, and a tap must not crash
        view.attachTrackData(Collections.emptyList());
        next.performClick();

        // With the list emptied there is no current track, and the tap above must not have set
        // one.
        assertNull(view.getCurrentTrack());
    }

    /** Hands the service the commands that were sent to it, as the system does (the looper runs on only when the test says). */
    private void deliverCommands(ServiceController<TourAudioService> service) {
        // getNextStartedService removes each intent as it returns it and gives null once none is
        // left; every command gets startId 1.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    /**
     * Moves the paused main looper's clock on by duration, running every task that falls due on
     * the way.
     */
    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
