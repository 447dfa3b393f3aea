/*
 * Implements every ToursqlManager operation as doing nothing: the checks give an empty list, and
 * the synchronisation streams complete at once without emitting. MapToursqlManager extends it and
 * overrides only the tour and metadata methods, so the global methods keep these empty results.
 */
package io.calvaza.android.manager.tourdata.managers;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.ToursqlManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Single;

public class NoOpToursqlManager implements ToursqlManager {
    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForGlobalAssetUpdates() {
        // Collections.emptyList is immutable, so callers must not add to the returned list.
        return Single.just(Collections.<MissingAsset>emptyList());
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForTourUpdates(@NonNull String tourId) {
        return Single.just(Collections.<MissingAsset>emptyList());
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseGlobalAssets() {
        return Observable.empty();
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseTourAssets(@NonNull String tourId) {
        return Observable.empty();
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseMetadataRepository(@NonNull String tourId) {
        return Observable.empty();
    }
}
