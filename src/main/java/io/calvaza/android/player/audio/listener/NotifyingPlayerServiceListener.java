/*
 * Keeps a foreground media notification in step with playback. The constructor creates a
 * low-importance channel on Android O and later and a single builder. onPlay records the current
 * track, fills the builder with title, subtitle and actions, starts the service in the foreground,
 * then loads artwork with Picasso in the background. onPause and onResume refill the same builder
 * and repost it under the same id. onStop removes the foreground state. The builder is one mutable
 * field reused across calls, so settings made earlier, such as the large icon, carry over to later
 * posts.
 */
package io.calvaza.android.player.audio.listener;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import android.content.pm.ServiceInfo;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.player.audio.AudioPlayerService;
import io.calvaza.android.player.audio.model.TrackData;
import com.bratero.android.utils.DimensionUtils;
import io.calvaza.lib.R;

public class NotifyingPlayerServiceListener extends NoOpAudioPlayerServiceListener{

    private final int smallIconResId;
    /**
     * The same id is used for startForeground and notify, so every update replaces the foreground
     * notification instead of adding a new one.
     */
    private final int notificationId;
    @NonNull
    private final NotificationManager notificationManager;
    /**
     * Shared builder: createNotificationBuilder mutates and returns this same object, and the
     * callbacks assign the result back here.
     */
    @NonNull
    private NotificationCompat.Builder notification;

    private static final String DEFAULT_CHANNEL_ID = "AudioPlayerChannelId";
    private static final String DEFAULT_CHANNEL_NAME = "AudioPlayerChannelName";

    /**
     * Set only in onPlay. The image callback compares against it to drop artwork that arrives for
     * a track that is no longer current.
     */
    @Nullable
    private TrackData trackData;

    /**
     * Passing null channel values makes the full constructor use the default channel id and name.
     */
    public NotifyingPlayerServiceListener(@NonNull Context context, @DrawableRes int smallIconResId, int notificationId) {
        this(context, smallIconResId, notificationId, null, null);
    }

    public NotifyingPlayerServiceListener(@NonNull Context context, @DrawableRes int smallIconResId, int notificationId, @Nullable String channelId, @Nullable String channelName) {
        this.smallIconResId = smallIconResId;
        this.notificationId = notificationId;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Falls back to the default id whenever channelId doesn't pass isNotEmpty.
            String notificationChannelId = StringUtils.isNotEmpty(channelId)? channelId : DEFAULT_CHANNEL_ID;
            String notificationChannelName = StringUtils.isNotEmpty(channelName)? channelName : DEFAULT_CHANNEL_NAME;
            // IMPORTANCE_LOW posts without sound. Creating a channel whose id already exists
            // doesn't make a duplicate.
            NotificationChannel channel = new NotificationChannel(notificationChannelId, notificationChannelName, NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            notification = new NotificationCompat.Builder(context, notificationChannelId)
                    .setOngoing(true)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE);
        } else {
            // Before O there are no channels, so this builder has no ongoing flag and no service
            // category.
            notification = new NotificationCompat.Builder(context);
        }
    }

    /**
     * Returns null for a null track without touching the builder; otherwise it returns the shared
     * builder with the track's text set.
     */
    private NotificationCompat.Builder createNotificationBuilder(TrackData trackData) {
        if(trackData == null) return null;

        return notification.setSmallIcon(smallIconResId)
                .setShowWhen(false)
                .setContentTitle(trackData.getTitle())
                .setContentText(trackData.getSubtitle());
    }

    private void updateActions(AudioPlayerService playerService){
        // The builder is shared: the actions of the previous state go before this state's are added.
        notification.clearActions();
        if(playerService.isPlaying()){
            notification.addAction(new NotificationCompat.Action(R.drawable.ic_notification_play, "play",
                    PendingIntent.getService(playerService, 0,
                            new Intent(playerService, playerService.getClass()).setAction("io.calvaza.android.player.audio.ACTION_RESUME"),
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
        } else {
            notification.addAction(new NotificationCompat.Action(R.drawable.ic_notification_pause, "pause",
                    PendingIntent.getService(playerService, 0,
                            new Intent(playerService, playerService.getClass()).setAction("io.calvaza.android.player.audio.ACTION_PAUSE"),
                            PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_CANCEL_CURRENT )));
        }

        // The stop action is always added after the play or pause action, so it is the second
        // button. All three PendingIntents use request code 0 but differ in action, so they stay
        // distinct.
        notification.addAction(new NotificationCompat.Action(R.drawable.ic_notification_stop, "stop",
                PendingIntent.getService(playerService, 0,
                        new Intent(playerService, playerService.getClass()).setAction("io.calvaza.android.player.audio.ACTION_STOP"),
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    private void updateNotification() {
        notificationManager.notify(notificationId, notification.build());
    }


    /**
     * The request resizes to 172dp square with centerCrop, and onlyScaleDown leaves smaller images
     * at their own size.
     */
    public void loadImage(AudioPlayerService playerService, TrackData trackData) {
        Picasso.get()
                .load(trackData.getImageUri())
                .resize(DimensionUtils.dpToPx(172), DimensionUtils.dpToPx(172))
                .centerCrop()
                .onlyScaleDown()
                .into(new Target() {
                    // The trackData captured here is the argument, not the field. If track A is
                    // playing and B starts before A's image arrives, the field's id is B's, so A's
                    // bitmap is ignored.
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // Only apply the image if the track is still the current one
                        if (NotifyingPlayerServiceListener.this.trackData != null &&
                                trackData.getTrackId().equals(NotifyingPlayerServiceListener.this.trackData.getTrackId())) {
                            notification.setLargeIcon(bitmap);
                            updateNotification();
                        }
                    }

                    // On failure nothing changes, so the notification keeps whatever large icon
                    // the builder already has.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
    }

    @Override
    public void onPause(AudioPlayerService playerService, TrackData trackData) {
        notification = createNotificationBuilder(trackData);
        updateActions(playerService);
        updateNotification();
    }

    @Override
    public void onPlay(AudioPlayerService playerService, TrackData trackData) {
        // Stored before the image load starts, so the Picasso callback compares against this
        // track.
        this.trackData = trackData;
        notification = createNotificationBuilder(trackData);
        if(notification != null){
            updateActions(playerService);

            // On Q and later the foreground service type is passed explicitly as media playback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                playerService.startForeground(notificationId, notification.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                playerService.startForeground(notificationId, notification.build());
            }

            // Artwork loads after startForeground, so the notification appears at once with text
            // and gets the icon later by repost.
            loadImage(playerService, trackData);
        }
    }

    @Override
    public void onResume(AudioPlayerService playerService, TrackData trackData) {
        notification = createNotificationBuilder(trackData);
        updateActions(playerService);
        updateNotification();
    }

    @Override
    public void onStop(AudioPlayerService playerService, TrackData trackData) {
        // Passing true also removes the notification posted under notificationId.
        playerService.stopForeground(true);
    }

}
