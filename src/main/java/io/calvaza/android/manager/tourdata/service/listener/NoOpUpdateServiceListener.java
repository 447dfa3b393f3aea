/*
 * Implements every update callback with an empty body. Use it where a listener is required but no
 * reaction is wanted, or subclass it and override only the events you need.
 */
package io.calvaza.android.manager.tourdata.service.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

public class NoOpUpdateServiceListener implements UpdateServiceListener {

    @Override
    public void onUpdateCompleted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId) {

    }

    @Override
    public void onUpdateError(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @Nullable Throwable t) {

    }

    @Override
    public void onUpdateProgress(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @NonNull Asset asset) {

    }

    @Override
    public void onUpdateStarted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, int totalAssetCount) {

    }
}
