/*
 * Fans each update event out to a fixed list of listeners, in the order they were given to the
 * factory, with the arguments unchanged. The constructor is private, so instances come only from
 * the static factory. Nothing catches exceptions between listeners, so if one listener throws, the
 * loop ends and the later listeners miss that event.
 */
package io.calvaza.android.manager.tourdata.service.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

import java.util.Arrays;
import java.util.List;

public class CompositeUpdateServiceListener implements UpdateServiceListener {

    @NonNull
    private final List<UpdateServiceListener> listeners;

    private CompositeUpdateServiceListener(UpdateServiceListener... listeners) {
        // The list keeps the argument order, which is the order in which every event is delivered.
        this.listeners = Arrays.asList(listeners);
    }

    @NonNull()
    public static UpdateServiceListener compositeUpdateServiceListener(UpdateServiceListener... listeners) {

        return new CompositeUpdateServiceListener(listeners);
    }

    @Override
    public void onUpdateCompleted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId) {
        for(UpdateServiceListener item : listeners) {
            item.onUpdateCompleted(service, isTourSet, itemId);
        }
    }

    @Override
    public void onUpdateError(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @Nullable Throwable t) {
        // The cause is passed through as is, even when it is null.
        for(UpdateServiceListener item : listeners) {
            item.onUpdateError(service, isTourSet, itemId, t);
        }
    }

    @Override
    public void onUpdateProgress(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @NonNull Asset asset) {
        for(UpdateServiceListener item : listeners) {
            item.onUpdateProgress(service, isTourSet, itemId, asset);
        }
    }

    @Override
    public void onUpdateStarted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, int totalAssetCount) {
        // Each listener gets the same total and keeps its own progress count from it.
        for(UpdateServiceListener item : listeners) {
            item.onUpdateStarted(service, isTourSet, itemId, totalAssetCount);
        }
    }
}
