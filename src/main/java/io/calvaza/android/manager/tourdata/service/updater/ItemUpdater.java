package io.calvaza.android.manager.tourdata.service.updater;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

/**
 * Implementations must reach shouldStop on every outcome, including when no update is made or an
 * error occurs.
 */
public interface ItemUpdater {

    /**
     * Performs an update on the item, starting with checking for updates and then downloading the missing assets.
     *
     * The updater calls the shouldStop method of the {@link io.calvaza.android.manager.tourdata.service.AbstractUpdateService} once it is done.
     *
     * @param updateService the update service to notify
     * @param isTourSet if the item is a tour set
     * @param itemId the id of the tourset or tour
     */
    void update(@NonNull AbstractUpdateService updateService, boolean isTourSet, @NonNull String itemId);

}
