/*
 * Runs live translation playback as a service. Clients bind to it or send intent actions to queue
 * audio tracks, then call join to start listening for remote control messages and show a
 * foreground notification. Each control message for the current show can switch tracks, stop,
 * pause, start or resync the player, or end the service. While a new track is being prepared the
 * control receiver is stopped, and the prepared listener registered in onCreate starts it again.
 * On destroy the queued track files are deleted and the receiver and player are released.
 */
package com.bratero.android.ui.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.analytics.AnalyticsLTScreenEvent;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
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

public class LiveTranslateService extends LiveService implements ControlListener {

    private static final String TAG = LiveTranslateService.class.getSimpleName();

    /**
     * Track URIs in load order; the track number in a control message indexes into this list.
     */
    @NonNull
    private final List<Uri> tracks;
    @NonNull
    private final LivePlayer mediaPlayer;
    @NonNull
    private final ControlReceiver controlReceiver;
    @NonNull
    private final LiveTranslateRepository liveShowRepository;

    /**
     * Index of the track being played, or -1 when none has been chosen, so any valid track index
     * from 0 up triggers a switch.
     */
    private int currentTrack;
    /**
     * Position from the last start command that arrived while the player was not playing; used
     * afterwards to ignore small drifts.
     */
    private long lastStoppedPosition;
    /**
     * Guards start and stop so each call reaches the receiver only when the state actually
     * changes.
     */
    private boolean isControlReceiverStarted;

    /**
     * Lets clients in the same process get the service object directly to call join, load and
     * leave.
     */
    public class LiveTranslateServiceBinder extends Binder {
        @NonNull
        public LiveTranslateService getService() {
            return LiveTranslateService.this;
        }
    }

    public LiveTranslateService() {
        this.mediaPlayer = LiveTranslateInjector.livePlayer();
        this.tracks = new ArrayList<>();
        this.controlReceiver = LiveTranslateInjector.controlReceiver();
        this.liveShowRepository = LiveTranslateInjector.liveTranslateRepository();
        this.currentTrack = -1;
    }

    private void startControlReceiver() {
        Logger.log(Logger.Level.DEBUG, TAG, "startControlReceiver");
        if (!isControlReceiverStarted) {
            controlReceiver.start();
            this.isControlReceiverStarted = true;
        }
    }

    private void stopControlReceiver() {
        Logger.log(Logger.Level.DEBUG, TAG, "stopControlReceiver");
        if (isControlReceiverStarted) {
            controlReceiver.stop();
            this.isControlReceiverStarted = false;
        }
    }

    /**
     * The notification title comes from the point of interest looked up by the repository's poi
     * id; if that lookup fails, only an error is logged and no foreground notification is shown.
     */
    public void join() {
        Logger.log(Logger.Level.DEBUG, TAG, "join");
        startControlReceiver();

        RepositoriesInjector.poiDataRepository().getLightPoi(liveShowRepository.getPoiId())
                .compose(RxInjector.observableSchedulers())
                .subscribe(
                        poiData ->
                                NotificationHelper.Builder.liveTranslatePersistentNotification(this)
                                        .withTitle(HtmlUtils.htmlToString(poiData.getTitle()))
                                        .withMessage(CalvazaUi.calvazaUiRetriever().getText("live-translate.list.title"))
                                        .build()
                                        .showForeground(this),
                        throwable -> Logger.logError(TAG, "Could not start foreground service", throwable)
                );
    }

    public void load(Uri uri) {
        Logger.log(Logger.Level.DEBUG, TAG, "load");
        Logger.log(Logger.Level.INFO, TAG, "Add track at position " + tracks.size() + ": " + uri.toString());
        tracks.add(uri);
    }

    public void leave() {
        Logger.log(Logger.Level.DEBUG, TAG, "leave");
        stopForeground(true);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Logger.log(Logger.Level.DEBUG, TAG, "onBind");
        return new LiveTranslateServiceBinder();
    }

    @Override
    public void onControlReceived(String showId, byte track, byte command, long affectedPosition) {
        Logger.log(Logger.Level.DEBUG, TAG, "onControlReceived");
        try {
            // Messages for any other show are ignored.
            if (liveShowRepository.getShowId().equalsIgnoreCase(showId)) {
                if (command == 3) {
                    sendBroadcast(new Intent(ACTION_KILLING));
                    leave();
                } else if ((track != currentTrack) && track < tracks.size()) {
                    Logger.log(Logger.Level.INFO, TAG, "Switch to track"+ track);
                    ManagerInjector.analyticsManager().send(
                            AnalyticsLTScreenEvent.analyticsLTStepEvent(AnalyticsLTScreenEvent.AnalyticsLtEvent.EVENT_LT_STEP, String.valueOf(track))
                    );

                    // The receiver stays off until the player reports the new track prepared, so
                    // no control message acts on a track that is still loading.
                    stopControlReceiver();
                    currentTrack = track;
                    mediaPlayer.stop();
                    mediaPlayer.prepare(tracks.get(currentTrack));
                } else if (command == 0) {
                    Logger.log(Logger.Level.INFO, TAG, "Stopping track "+ track);
                    sendBroadcast(new Intent(ACTION_STOPPING));
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    // Stop is a pause followed by a rewind to the start.
                    if (mediaPlayer.getCurrentPosition() > 0) {
                        mediaPlayer.seekTo(0);
                    }
                } else if (command == 1) {
                    Logger.log(Logger.Level.INFO, TAG, "Pausing track "+ track);
                    sendBroadcast(new Intent(ACTION_PAUSING));
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else if (command == 2) {
                    Logger.log(Logger.Level.INFO, TAG, "Starting track "+ track);
                    sendBroadcast(new Intent(ACTION_STARTING));
                    if (!mediaPlayer.isPlaying()) {
                        lastStoppedPosition = affectedPosition;
                        // An out-of-range position is still recorded but leaves the player paused.
                        if ((affectedPosition >= 0) && (affectedPosition < mediaPlayer.getDuration())) {
                            mediaPlayer.seekTo((int) affectedPosition);
                            mediaPlayer.resume();
                        }
                    } else if (Math.abs(
                            affectedPosition - lastStoppedPosition) >= 750 &&
                            Math.abs(affectedPosition - mediaPlayer.getCurrentPosition()) >= 500) {
                        mediaPlayer.seekTo((int) affectedPosition);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logError(TAG, "onControlReceived", ex);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        controlReceiver.init(this);
        // Restarts the control receiver once a track has been prepared, undoing the stop made when
        // switching tracks.
        mediaPlayer.addOnPreparedListener(this::startControlReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");

        // Queued tracks are treated as temporary files owned by the service and are removed by
        // their path.
        for (Uri tmpTrackPath : tracks) {
            FileUtils.deleteQuietly(new File(tmpTrackPath.getPath()));
        }

        controlReceiver.stop();
        controlReceiver.release();

        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(Logger.Level.DEBUG, TAG, "onStartCommand");
        // A null intent carries no action, so only the base class handles it.
        if (intent != null) {
            if (ACTION_RESET_TRACKS.equals(intent.getAction())) {
                tracks.clear();
                currentTrack = -1;
                mediaPlayer.stop();
            } else if (ACTION_LEAVE.equals(intent.getAction())) {
                leave();
            } else if (ACTION_LOAD.equals(intent.getAction())) {
                load(intent.getData());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Uses an explicit intent to this service; the data is attached only when given, and
     * ACTION_LOAD reads it as the track URI.
     */
    public static void sendLiveTranslateCommand(Context context, @NonNull String actionName, @Nullable Uri data, String filename) {
        Logger.log(Logger.Level.DEBUG, TAG, "sendLiveTranslateCommand " + actionName);
        Intent intent = new Intent(context, LiveTranslateService.class);
        intent.setAction(actionName);
        if (data != null) {
            intent.setData(data);
        }
        context.startService(intent);
    }

    public static void sendLiveTranslateCommand(Context context, @NonNull String actionName) {
        sendLiveTranslateCommand(context, actionName, null, null);
    }
}
