/*
 * Builds the remote handle for an item by picking one of two factories based on the tour-set flag.
 * The item id goes to the chosen factory unchanged. The provider holds no state besides the two
 * factories, so each call asks a factory for a new item.
 */
package io.calvaza.android.manager.tourdata.service;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.factories.RemoteItemFactory;
import io.calvaza.android.manager.tourdata.models.server.AssetDecorated;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.models.server.TourSet;

public class DefaultRemoteItemProvider implements RemoteItemProvider {

    @NonNull
    private final RemoteItemFactory<TourSet> remoteTourSetFactory;
    @NonNull
    private final RemoteItemFactory<Tour> remoteTourFactory;

    public DefaultRemoteItemProvider(@NonNull RemoteItemFactory<TourSet> remoteTourSetFactory,
                                     @NonNull RemoteItemFactory<Tour> remoteTourFactory) {

        this.remoteTourSetFactory = remoteTourSetFactory;
        this.remoteTourFactory = remoteTourFactory;
    }

    @NonNull
    @Override
    public RemoteItem<? extends AssetDecorated> get(boolean isTourSet, String itemId) {
        // For example, get(true, id) uses the TourSet factory and get(false, id) uses the Tour
        // factory.
        if(isTourSet) {
            return remoteTourSetFactory.create(itemId);
        } else {
            return remoteTourFactory.create(itemId);
        }
    }
}
