/*
 * Updates a tour set or tour through the ToursqlManager. After the ItemUpdateDecider agrees, a
 * check yields the list of missing assets, and if that list is non-empty the matching synchronise
 * stream runs while the UpdateServiceListener hears start, progress, completion or error. Tour
 * sets use the global asset check and sync, and tours use the ones keyed by itemId; both go
 * through the shared generalUpdate chain. Each path ends with shouldStop on the service.
 */
package io.calvaza.android.manager.tourdata.service.updater;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.ToursqlManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;
import io.calvaza.android.manager.tourdata.service.decider.ItemUpdateDecider;
import io.calvaza.android.manager.tourdata.service.listener.UpdateServiceListener;

import java.util.List;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class ToursqlItemUpdater implements ItemUpdater {

    @NonNull
    private final ItemUpdateDecider itemUpdateDecider;
    @NonNull
    private final ToursqlManager toursqlManager;
    @NonNull
    private final UpdateServiceListener listener;


    public ToursqlItemUpdater(@NonNull ItemUpdateDecider itemUpdateDecider, @NonNull ToursqlManager toursqlManager, @NonNull UpdateServiceListener listener) {
        this.itemUpdateDecider = itemUpdateDecider;
        this.toursqlManager = toursqlManager;
        this.listener = listener;
    }

    /**
     * Subscribes at once. The caller builds synchroniseObservable up front, but it is only
     * subscribed when checkForUpdates yields a non-empty list.
     */
    private void generalUpdate(@NonNull final AbstractUpdateService updateService, @NonNull final String itemId, final boolean isTourSet, Single<List<MissingAsset>> checkForUpdates, final Observable<Asset> synchroniseObservable ) {
        // The Single is turned into an Observable so that flatMap and switchIfEmpty can be chained
        // on it.
        checkForUpdates
                .toObservable()
                .flatMap(new Func1<List<MissingAsset>, Observable<Asset>>() {
                    @Override
                    public Observable<Asset> call(List<MissingAsset> missingAssets) {
                        // An empty list means there is nothing to sync, so returning empty skips
                        // the start callback and falls through to switchIfEmpty, which stops the
                        // service.
                        if(missingAssets.isEmpty()) {
                            return Observable.empty();
                        } else {

                            // Reported before syncing, so 3 missing assets give a start count of
                            // 3.
                            listener.onUpdateStarted(updateService, isTourSet, itemId, missingAssets.size());

                            return synchroniseObservable
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {
                                            // On completion the service is stopped first, then the
                                            // listener is told.
                                            updateService.shouldStop();
                                            listener.onUpdateCompleted(updateService, isTourSet, itemId);
                                        }
                                    })
                                    .doOnNext(new Action1<Asset>() {
                                        @Override
                                        public void call(Asset asset) {
                                            listener.onUpdateProgress(updateService, isTourSet, itemId, asset);
                                        }
                                    });
                        }
                    }
                })
                .switchIfEmpty(Observable.<Asset>empty()
                        .doOnCompleted(new Action0() {
                            @Override
                            public void call() {
                                // Covers an empty missing list, and also a sync that completes
                                // without emitting any asset; in that case the stop above has also
                                // run.
                                updateService.shouldStop();
                            }
                        })
               )
                .subscribe(new Action1<Asset>() {
                    @Override
                    public void call(Asset asset) {}
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from the check or the sync stop the service before the listener
                        // is told.
                        updateService.shouldStop();
                        listener.onUpdateError(updateService, isTourSet, itemId, throwable);
                    }
                });
    }

    @Override
    public void update(@NonNull final AbstractUpdateService updateService, final boolean isTourSet, @NonNull final String itemId) {
        if(itemUpdateDecider.shouldUpdate(isTourSet, itemId)) {

            // A tour set syncs global assets and passes no itemId to the manager, while a tour
            // passes its own itemId.
            if(isTourSet) {
                generalUpdate(updateService, itemId, true, toursqlManager.checkForGlobalAssetUpdates(), toursqlManager.synchroniseGlobalAssets());
            } else {
                generalUpdate(updateService, itemId, false, toursqlManager.checkForTourUpdates(itemId), toursqlManager.synchroniseTourAssets(itemId));
            }
        } else {
            updateService.shouldStop();
        }
    }
}
