/*
 * Callbacks through which an update reports its state. Each one names the service, the tour-set
 * flag and the item id. Start carries the total asset count and progress carries an asset.
 * Completion or an error ends the update, and the error's cause may be null.
 */
package io.calvaza.android.manager.tourdata.service.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

public interface UpdateServiceListener {

    void onUpdateCompleted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId);

    void onUpdateError(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @Nullable Throwable t);

    void onUpdateProgress(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @NonNull Asset asset);

    void onUpdateStarted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, int totalAssetCount);
}
