/*
 * Reactive lookups of asset lists, either for the whole inventory or for one tour chosen by id.
 */
package io.calvaza.android.manager.tourdata;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.util.List;

import rx.Observable;

public interface RelativeAssetsResolver {

    /**
     * Returns the list of Assets of the inventory.
     */
    @NonNull
    Observable<List<Asset>> inventoryAssets();


    /**
     * Returns the list of Assets of a specific tour.
     * @param id of the tour to look for
     */
    @NonNull
    Observable<List<Asset>> tourAssetsFor(@NonNull String id);
}
