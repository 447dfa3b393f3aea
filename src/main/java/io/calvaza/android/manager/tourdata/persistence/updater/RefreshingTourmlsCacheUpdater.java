/*
 * Item updater that does nothing per item and only calls refresh on the TourmlsProvider when a
 * transaction commits. A cancelled transaction leaves the provider untouched.
 */
package io.calvaza.android.manager.tourdata.persistence.updater;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.providers.TourmlsProvider;

public class RefreshingTourmlsCacheUpdater<E> implements ItemUpdater<E> {

    @NonNull private final TourmlsProvider tourmlsProvider;

    public RefreshingTourmlsCacheUpdater(@NonNull TourmlsProvider tourmlsProvider) {
        this.tourmlsProvider = tourmlsProvider;
    }

    @Override
    public void beginTransaction() { }

    @Override
    public void commitTransaction() {
        // Runs once per committed transaction, however many items were updated.
        tourmlsProvider.refresh();
    }

    @Override
    public void updateDataFor(E item) { }

    @Override
    public void cancelTransaction() { }

}
