/*
 * Shows an update's life cycle in a single notification slot. The start callback moves the service
 * into the foreground with a start notification. Progress callbacks replace it with a counter, and
 * completion or an error replaces it with a final notification. Every posting uses the same id, so
 * each one overwrites the last. The asset counters are instance fields that the start callback
 * resets, so one instance follows one update at a time.
 */
package io.calvaza.android.manager.tourdata.service.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.providers.UpdateNotificationProvider;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

public class NotifyingUpdateServiceListener implements UpdateServiceListener {

    private final int notificationId;
    /**
     * The total given to the last start callback; progress notifications show it.
     */
    private int totalAssetCount;
    /**
     * Progress calls since the last start; each progress callback raises it by one.
     */
    private int downloadedAssetCount;
    @NonNull
    private final UpdateNotificationProvider updateNotificationProvider;

    public NotifyingUpdateServiceListener(int notificationId, @NonNull UpdateNotificationProvider updateNotificationProvider) {
        this.notificationId = notificationId;
        this.updateNotificationProvider = updateNotificationProvider;
    }

    @Override
    public void onUpdateCompleted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId) {

        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = updateNotificationProvider.getOnCompleteNotification(isTourSet, itemId);

        notificationManager.notify(notificationId, notification);
        // Passing false leaves foreground but keeps the final notification on screen.
        service.stopForeground(false);
    }

    @Override
    public void onUpdateError(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @Nullable Throwable t) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = updateNotificationProvider.getOnErrorNotification(isTourSet, itemId);

        notificationManager.notify(notificationId, notification);
        // An error ends foreground the same way completion does, and also leaves its notification
        // visible.
        service.stopForeground(false);
    }

    @Override
    public void onUpdateProgress(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @NonNull Asset asset) {
        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // The increment happens first. With a total of 5, the first progress call passes 5 and 1,
        // and the fifth passes 5 and 5.
        Notification notification = updateNotificationProvider.getOnProgressNotification(isTourSet, itemId, totalAssetCount, ++downloadedAssetCount);

        notificationManager.notify(notificationId, notification);
    }

    @Override
    public void onUpdateStarted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, int totalAssetCount) {
        // The service enters the foreground here, before any progress notification can replace the
        // start one.
        service.startForeground(notificationId, updateNotificationProvider.getOnStartNotification(isTourSet, itemId));
        this.totalAssetCount = totalAssetCount;
        // The reset lets a later update on the same instance count from zero again.
        downloadedAssetCount = 0;
    }
}
