/*
 * Runs one update for a tour set or tour. An ItemUpdateDecider gates it, a RemoteItem from the
 * RemoteItemProvider checks what is missing, and the missing assets are downloaded while the
 * UpdateServiceListener hears start, per-asset progress, completion or error. The reactive chain
 * is built and subscribed inside update, and all results come out through side-effect hooks. Every
 * path ends by calling shouldStop on the given AbstractUpdateService.
 */
package io.calvaza.android.manager.tourdata.service.updater;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;
import io.calvaza.android.manager.tourdata.service.RemoteItemProvider;
import io.calvaza.android.manager.tourdata.service.decider.ItemUpdateDecider;
import io.calvaza.android.manager.tourdata.service.listener.UpdateServiceListener;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class DefaultItemUpdater implements ItemUpdater {

    @NonNull
    private final ItemUpdateDecider itemUpdateDecider;
    @NonNull
    private final RemoteItemProvider remoteItemProvider;
    @NonNull
    private final UpdateServiceListener listener;

    public DefaultItemUpdater(@NonNull ItemUpdateDecider itemUpdateDecider, @NonNull RemoteItemProvider remoteItemProvider, @NonNull UpdateServiceListener listener) {
        this.itemUpdateDecider = itemUpdateDecider;
        this.remoteItemProvider = remoteItemProvider;
        this.listener = listener;
    }

    @Override
    public void update(@NonNull final AbstractUpdateService updateService, final boolean isTourSet, @NonNull final String itemId) {
        // When the decider declines, nothing is fetched and the else branch stops the service at
        // once.
        if(itemUpdateDecider.shouldUpdate(isTourSet, itemId)) {

            final RemoteItem remoteItem = remoteItemProvider.get(isTourSet, itemId);

            remoteItem.checkForUpdates()
                .filter(new Func1<MissingData, Boolean>() {
                    @Override
                    public Boolean call(final MissingData data) {
                        // Only results that need assets pass. A metadata-only result is dropped,
                        // so no download starts and the chain ends in switchIfEmpty below.
                        return !data.isOnlyMetadata();
                    }
                })
                .flatMap(new Func1<MissingData, Observable<Asset>>() {
                    @Override
                    public Observable<Asset> call(final MissingData data) {

                        // Reported before downloadAssets is subscribed, with the size of the
                        // missing asset list as the count.
                        listener.onUpdateStarted(updateService, isTourSet, itemId, data.getMissingAssets().size());

                        return remoteItem.downloadAssets()
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // Once downloadAssets finishes without error, the service is
                                    // told to stop before onUpdateCompleted runs.
                                    updateService.shouldStop();
                                    listener.onUpdateCompleted(updateService, isTourSet, itemId);
                                }
                            })
                            .doOnNext(new Action1<Asset>() {
                                @Override
                                public void call(Asset asset) {
                                    // Maps each downloaded server Asset into the bean Asset that
                                    // listeners take; the bean type is written in full because the
                                    // server type holds the simple name. Its source size, format,
                                    // md5 and uri become one original file with transformation
                                    // "original".
                                    listener.onUpdateProgress(updateService, isTourSet, itemId,
                                      io.calvaza.android.manager.tourdata.models.beans.assets.Asset.Builder.asset()
                                        .withId(asset.getId())
                                        .withOriginalFile(AssetFile.Builder.assetFile()
                                          .withSize(asset.getSource().getSize())
                                          .withFormat(asset.getSource().getFormat())
                                          .withMd5(asset.getSource().getMd5())
                                          .withPath(asset.getSource().getUri())
                                          .withTransformation("original")
                                          .build())
                                        .build());
                                }
                            });
                    }
                })
                .switchIfEmpty(Observable.<Asset>empty()
                    .doOnCompleted(new Action0() {
                        @Override
                        public void call() {
                            // Runs when no asset reached this point. That happens when the check
                            // emitted nothing, when every result was metadata-only, or when the
                            // download finished without any asset; in that last case the stop
                            // above has also run.
                            updateService.shouldStop();
                        }
                    })
                )
                .subscribe(new Action1<Asset>() {
                    // The subscription drives the chain, and items are already handled in
                    // doOnNext, so nothing is done here.
                    @Override
                    public void call(Asset asset) {}
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors from checkForUpdates or downloadAssets end here, and the service
                        // is stopped before the listener hears of the error.
                        updateService.shouldStop();
                        listener.onUpdateError(updateService, isTourSet, itemId, throwable);
                    }
                });
        } else {
            updateService.shouldStop();
        }
    }
}
