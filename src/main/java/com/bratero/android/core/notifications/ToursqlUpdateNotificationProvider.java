package com.bratero.android.core.notifications;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bratero.android.R;

import io.calvaza.android.manager.tourdata.providers.UpdateNotificationProvider;
import io.calvaza.android.ui.CalvazaUi;

/**
 * The notifications of the tour data update (ToursqlUpdateService): an ongoing one while the
 * assets download, with their count, then the end or the error. Texts from the UI settings.
 */
public class ToursqlUpdateNotificationProvider implements UpdateNotificationProvider {

    private static final String CHANNEL_ID = "content-update";

    @NonNull private final Context context;

    public ToursqlUpdateNotificationProvider(@NonNull Context context) {
        this.context = context;
        NotificationManagerCompat.from(context).createNotificationChannel(
                new NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW)
                        .setName(text("notification.content.update.channel"))
                        .build());
    }

    private static String text(String key) {
        return CalvazaUi.calvazaUiRetriever().getText(key);
    }

    private NotificationCompat.Builder notification(boolean silent, String key) {
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_brand)
                .setContentTitle(text(key))
                .setSilent(silent);
    }

    @NonNull
    @Override
    public Notification getOnStartNotification(boolean silent, @Nullable String currentDataId) {
        return notification(silent, "notification.content.update.start").setOngoing(true).setProgress(0, 0, true).build();
    }

    @NonNull
    @Override
    public Notification getOnProgressNotification(boolean silent, @Nullable String currentDataId, int max, int progress) {
        return notification(silent, "notification.content.update.start").setOngoing(true).setProgress(max, progress, false).build();
    }

    @NonNull
    @Override
    public Notification getOnCompleteNotification(boolean silent, @Nullable String currentDataId) {
        return notification(silent, "notification.content.update.complete").setAutoCancel(true).build();
    }

    @NonNull
    @Override
    public Notification getOnErrorNotification(boolean silent, @Nullable String currentDataId) {
        return notification(silent, "notification.content.update.error").setAutoCancel(true).build();
    }
}
