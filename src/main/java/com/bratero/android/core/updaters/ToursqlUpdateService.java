package com.bratero.android.core.updaters;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bratero.android.core.injectors.ExecutorInjector;
import com.bratero.android.core.notifications.ToursqlUpdateNotificationProvider;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;
import io.calvaza.android.manager.tourdata.service.decider.AllowingWifiOnlyUpdateDecider;
import io.calvaza.android.manager.tourdata.service.listener.NotifyingUpdateServiceListener;
import io.calvaza.android.manager.tourdata.service.updater.ToursqlItemUpdater;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.utils.injectors.ApplicationInjector;

/**
 * The app's tour data update service: downloads, on Wi-Fi only, the assets of the tour database
 * that are missing or changed, through the tour data library's toursql manager, and tells of it
 * in a notification.
 */
public class ToursqlUpdateService extends AbstractUpdateService {

    private static final int NOTIFICATION_ID = 43;

    public ToursqlUpdateService() {
        super(new ToursqlItemUpdater(
                        new AllowingWifiOnlyUpdateDecider(ApplicationInjector.applicationContext()),
                        CalvazaData.toursqlManager(),
                        new NotifyingUpdateServiceListener(NOTIFICATION_ID,
                                new ToursqlUpdateNotificationProvider(ApplicationInjector.applicationContext()))),
                ExecutorInjector.updateExecutor());
    }

    /**
     * Updates the assets of the inventory, the tour set that the manifest names.
     */
    public static void startInventoryUpdate(@NonNull Context context) {
        context.startService(new Intent(context, ToursqlUpdateService.class)
                .putExtra(EXTRA_ITEM_ID, CalvazaManifest.getManifestExtractor().inventoryId())
                .putExtra(EXTRA_IS_TOURSET, true));
    }
}
