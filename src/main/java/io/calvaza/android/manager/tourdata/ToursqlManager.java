/*
 * Contract for checking and synchronising tour data. The check methods return a Single with the
 * list of missing assets, either for one tour or for the global assets. The synchronise methods
 * stream assets one by one, for the global set, for one tour's assets or for one tour's metadata
 * repository.
 */
package io.calvaza.android.manager.tourdata;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Single;

public interface ToursqlManager {

    @NotNull
    Single<List<MissingAsset>> checkForTourUpdates(@NonNull final String tourId);

    @NotNull
    Single<List<MissingAsset>> checkForGlobalAssetUpdates();


    @NotNull
    Observable<Asset> synchroniseGlobalAssets();

    @NotNull
    Observable<Asset> synchroniseTourAssets(@NonNull final String tourId);

    @NotNull
    Observable<io.calvaza.android.manager.tourdata.models.beans.assets.Asset> synchroniseMetadataRepository(@NonNull final String tourId);

}
