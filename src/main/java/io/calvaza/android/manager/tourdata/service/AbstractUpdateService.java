/*
 * Runs item updates as a started Android service. Each start intent that carries an item id is
 * counted and handed to the executor, and the worker then calls the item updater with this
 * service. The count goes down only through shouldStop, and the service stops itself when it
 * reaches zero, so it stops only after shouldStop has been called once for each counted start.
 */
package io.calvaza.android.manager.tourdata.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.service.updater.ItemUpdater;

import java.util.concurrent.Executor;

public abstract class AbstractUpdateService extends Service {

    public static final String EXTRA_ITEM_ID = "io.calvaza.android.manager.tourdata.EXTRA_ITEM_ID";
    public static final String EXTRA_IS_TOURSET = "io.calvaza.android.manager.tourdata.EXTRA_IS_TOURSET";
    @NonNull
    private final Executor executor;
    @NonNull
    private final ItemUpdater itemUpdater;
    /**
     * Starts counted minus shouldStop calls so far; the service stops when this reaches zero.
     */
    private int updateTaskCount;

    public AbstractUpdateService(@NonNull ItemUpdater itemUpdater, @NonNull Executor executor) {

        this.itemUpdater = itemUpdater;
        this.executor = executor;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, or one without an item id, schedules nothing and is not counted.
        if (intent != null) {
            final String itemId = intent.getStringExtra(EXTRA_ITEM_ID);
            if(itemId != null) {
                // The count is raised before execute, so a task that finishes and calls shouldStop
                // at once, as on a direct executor, takes it from 1 to 0 rather than to -1.
                updateTaskCount++;
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // If the extra is absent, this reads false and the id is treated as a
                        // single tour.
                        boolean isTourSet = intent.getBooleanExtra(EXTRA_IS_TOURSET, false);
                        itemUpdater.update(AbstractUpdateService.this, isTourSet, itemId);
                    }
                });
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void shouldStop() {
        // The decrement happens before the test: with two updates running, the first call leaves 1
        // and the second leaves 0 and stops the service.
        if((--updateTaskCount) == 0) {
            stopSelf();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
