/*
 * Plays subtitle tracks for a live show and keeps them in step with control messages that arrive
 * through a ControlReceiver. Callers queue track URIs, reset them or leave by sending command
 * intents with sendLiveSubtitlesCommand, or they bind and call join, load or leave directly. join
 * starts listening and shows a foreground notification for the show's POI. Each control for the
 * current show either ends the session, switches track or stops, pauses or starts the player.
 * While a new track is being prepared the receiver is stopped, and the prepared listener set in
 * onCreate starts it again.
 */
package com.bratero.android.ui.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.livetranslate.ControlListener;
import com.bratero.android.core.livetranslate.ControlReceiver;
import com.bratero.android.core.livetranslate.players.LivePlayer;
import com.bratero.android.core.notifications.NotificationHelper;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.HtmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class LiveSubtitlesService extends LiveService implements ControlListener {

    private static final String TAG = "LiveSubtitlesService";
    @NonNull
    private final LivePlayer subsPlayer;

    /**
     * Track numbers in controls index this list, so a track's number is the order in which it was
     * loaded.
     */
    @NonNull
    private final List<Uri> tracks;

    @NonNull
    private final ControlReceiver controlReceiver;

    @NonNull
    private final LiveTranslateRepository liveShowRepository;

    /**
     * Guards start and stop so each runs only on a change; onControlReceived also drops controls
     * while this is false.
     */
    private boolean isControlReceiverStarted;

    /**
     * -1 means no track is selected yet, so a control naming track 0 switches to it once one track
     * is loaded.
     */
    private int currentTrack;
    /**
     * Holds the stoppedAt of the last start control that found the player idle, and filters
     * repeated start controls while playing.
     */
    private long lastStoppedPosition;

    public LiveSubtitlesService() {
        this.subsPlayer = LiveTranslateInjector.subtitlesPlayer();
        this.currentTrack = -1;
        this.tracks = new ArrayList<>();
        this.controlReceiver = LiveTranslateInjector.controlReceiver();
        this.liveShowRepository = LiveTranslateInjector.liveTranslateRepository();
    }

    /**
     * The POI title is HTML and is converted to plain text; showForeground puts the service in the
     * foreground.
     */
    private void showNotification(PoiData poiData) {
        NotificationHelper.Builder
                .liveTranslatePersistentNotification(this)
                .withTitle(HtmlUtils.htmlToString(poiData.getTitle()))
                .withMessage(CalvazaUi.calvazaUiRetriever().getText("live-translate.list.title"))
                .build()
                .showForeground(this);
    }

    public static void sendLiveSubtitlesCommand(Context context, @NonNull String command) {
        sendLiveSubtitlesCommand(context, command, null);
    }

    /**
     * The command becomes the intent action, which onStartCommand dispatches on; data carries the
     * track URI for ACTION_LOAD.
     */
    public static void sendLiveSubtitlesCommand(Context context, @NonNull String command,
            @Nullable Uri data) {
        Logger.log(Logger.Level.DEBUG, TAG, "sendLiveSubtitlesCommand " + command);
        final Intent intent = new Intent(context, LiveSubtitlesService.class);
        intent.setAction(command);
        if (data != null) {
            intent.setData(data);
        }
        context.startService(intent);
    }

    private void startControlReceiver() {
        Logger.log(Logger.Level.DEBUG, TAG, "startControlReceiver");
        if (!isControlReceiverStarted) {
            controlReceiver.start();
            isControlReceiverStarted = true;
        }
    }

    private void stopControlReceiver() {
        Logger.log(Logger.Level.DEBUG, TAG, "stopControlReceiver");
        if (isControlReceiverStarted) {
            controlReceiver.stop();
            isControlReceiverStarted = false;
        }
    }

    /**
     * The POI is fetched asynchronously for the repository's POI id; if that fails the error is
     * only logged and no notification is shown.
     */
    public void join() {
        Logger.log(Logger.Level.DEBUG, TAG, "join");
        startControlReceiver();
        RepositoriesInjector.poiDataRepository()
                            .getLightPoi(liveShowRepository.getPoiId())
                            .compose(RxInjector.observableSchedulers())
                            .subscribe(poiData -> showNotification(poiData), throwable -> Logger.logError(TAG, "getLightPoi", throwable));
    }

    public void leave() {
        Logger.log(Logger.Level.DEBUG, TAG, "leave");
        stopControlReceiver();
        subsPlayer.stop();
        // Passing true also removes the persistent notification shown by join.
        stopForeground(true);
        stopSelf();
    }

    /**
     * path must not be null, because it is logged with toString before it is stored.
     */
    public void load(Uri path) {
        Logger.log(Logger.Level.DEBUG, TAG, "load");
        Logger.log(Logger.Level.INFO, TAG, "Add track at position " + tracks.size() + ": " + path.toString());
        tracks.add(path);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBind");
        return new LiveSubtitlesServiceBinder();
    }

    /**
     * Control 3 leaves, 0 stops and rewinds, 1 pauses and 2 starts or resyncs at stoppedAt.
     */
    @Override
    public void onControlReceived(String showId, byte trackNumber, byte control, long stoppedAt) {
        Logger.log(Logger.Level.DEBUG, TAG, "onControlReceived" +
                " currentTrack=" + currentTrack +
                " trackCount=" + tracks.size() +
                " control=" + control);
        if (!isControlReceiverStarted) {
            return;
        }
        try {
            // only handle control if it concerns current show
            if (!liveShowRepository.getShowId().equalsIgnoreCase(showId)) {
                return;
            }
            // Checked before the track test, so it ends the session whatever track the control
            // names.
            if (control == 3) {
                sendBroadcast(new Intent(LiveService.ACTION_KILLING));
                leave();
            }
            else if (trackNumber != currentTrack && trackNumber < tracks.size()) {
                Logger.log(Logger.Level.INFO, TAG, "Switch track to " + trackNumber);
                // Controls are ignored until the new track is prepared; the control that caused
                // the switch is not replayed.
                stopControlReceiver();
                currentTrack = trackNumber;
                subsPlayer.stop();
                subsPlayer.prepare(tracks.get(currentTrack));
            }
            else {
                if (control == 0) {
                    sendBroadcast(new Intent(ACTION_STOPPING));
                    if (subsPlayer.isPlaying()) {
                        subsPlayer.pause();
                    }
                    if (subsPlayer.getCurrentPosition() > 0) {
                        subsPlayer.seekTo(0);
                    }
                }
                else if (control == 1) {
                    sendBroadcast(new Intent(ACTION_PAUSING));
                    if (subsPlayer.isPlaying()) {
                        subsPlayer.pause();
                    }
                }
                else if (control == 2) {
                    sendBroadcast(new Intent(ACTION_STARTING));
                    if (!subsPlayer.isPlaying()) {
                        lastStoppedPosition = stoppedAt;
                        // Playback resumes only when stoppedAt lies within the track, from 0 up to
                        // but excluding its duration.
                        if (stoppedAt >= 0 && stoppedAt < subsPlayer.getDuration()) {
                            subsPlayer.seekTo((int) stoppedAt);
                            subsPlayer.resume();
                        }
                    }
                    else if ((Math.abs(stoppedAt - lastStoppedPosition) >= 750) && (Math.abs(stoppedAt - subsPlayer.getCurrentPosition()) >= 500)) {
                        subsPlayer.seekTo((int) stoppedAt);
                        subsPlayer.resume();
                    }
                }
            }
        }
        catch (Exception e) {
            Logger.logError(TAG, "onControlReceived", e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        // Registers this service as the listener before the receiver is started by join or the
        // prepared listener.
        controlReceiver.init(this);
        // resume listening for controls once the new track is ready
        subsPlayer.addOnPreparedListener(() -> startControlReceiver());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
        // Each loaded track is treated as a local file and deleted; deleteQuietly ignores files
        // that cannot be removed.
        for (Uri uri : tracks) {
            FileUtils.deleteQuietly(new File(uri.getPath()));
        }
        // Called regardless of isControlReceiverStarted, as the service is going away.
        controlReceiver.stop();
        controlReceiver.release();
        subsPlayer.stop();
        subsPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(Logger.Level.DEBUG, TAG, "onStartCommand");
        if (intent != null) {
            // Clearing the list and setting currentTrack to -1 makes the next control re-select a
            // track from the new list.
            if (ACTION_RESET_TRACKS.equals(intent.getAction())) {
                tracks.clear();
                currentTrack = -1;
                subsPlayer.stop();
            }
            else if (ACTION_LEAVE.equals(intent.getAction())) {
                this.leave();
            }
            else if (ACTION_LOAD.equals(intent.getAction())) {
                load(intent.getData());
            }
        }
        // Unknown actions and null intents fall through to the parent's handling.
        return super.onStartCommand(intent, flags, startId);
    }

    public class LiveSubtitlesServiceBinder extends Binder {

        @NonNull
        public LiveSubtitlesService getService() {
            return LiveSubtitlesService.this;
        }
    }
}
