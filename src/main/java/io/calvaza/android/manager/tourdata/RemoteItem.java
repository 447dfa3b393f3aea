/*
 * Keeps one remote item, identified by `itemId`, in step with local storage. `upToDateItem()`
 * fetches the item's descriptor once, writes it to the updated local path, converts it and caches
 * the result in `upToDateItem`. `checkForUpdates`, `downloadAssets` and `downloadMetadata` all
 * build on that cache, so a descriptor fetched during the check is reused by the download that
 * follows. Both download methods open an `ItemUpdater` transaction when called. They cancel it on
 * error and, on completion, copy the updated descriptor over the local one before committing.
 */
package io.calvaza.android.manager.tourdata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.injectors.rx.FiltersInjector;
import io.calvaza.android.manager.tourdata.injectors.rx.FuncInjector;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.AssetDecorated;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;
import io.calvaza.android.manager.tourdata.providers.ItemRequestProvider;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;

public class RemoteItem<E extends AssetDecorated> {

    @NonNull
    private final Class<? extends E> type;

    @NonNull
    private final String itemId;

    @NonNull
    private final Predicate<String> hasLocalDataPredicate;

    /**
     * Cached descriptor: null until the first successful fetch, and never reset afterwards. Later
     * calls on this instance therefore don't ask the server again, even if the remote item
     * changes.
     */
    @Nullable
    private E upToDateItem;

    @NonNull
    private final ItemUpdater<E> itemUpdater;

    @NonNull
    private final ItemInfoProvider itemInfoProvider;

    @NonNull
    private final ItemRequestProvider<E> requestProvider;

    @NonNull
    private final Converter<E,MissingData> itemToMissingDataConverter;

    @NonNull
    private final Converter<String,E> stringToItemConverter;

    /**
     * Maps the item to an Observable of further items whose assets are downloaded after the item's
     * own assets.
     */
    @NonNull
    private final Func1<E, Observable<E>> extraAssetParser;

    public RemoteItem(@NonNull final Class<? extends E> type,
                      @NonNull final String itemId,
                      @NonNull final Predicate<String> hasLocalDataPredicate,
                      @NonNull final ItemInfoProvider itemInfoProvider,
                      @NonNull final ItemRequestProvider<E> requestProvider,
                      @NonNull final ItemUpdater<E> itemUpdater,
                      @NonNull final Converter<E,MissingData> itemToMissingDataConverter,
                      @NonNull final Converter<String,E> stringToItemConverter,
                      @NonNull final Func1<E, Observable<E>> extraAssetParser) {
        this.type = type;
        this.itemId = itemId;
        this.hasLocalDataPredicate = hasLocalDataPredicate;
        this.itemUpdater       = itemUpdater;
        this.itemInfoProvider   = itemInfoProvider;
        this.itemToMissingDataConverter = itemToMissingDataConverter;
        this.requestProvider   = requestProvider;
        this.stringToItemConverter   = stringToItemConverter;
        this.extraAssetParser   = extraAssetParser;
    }

    /**
     * Emits the item's own assets first, then those of the items from `extraAssetParser`;
     * `concatWith` keeps that order. It is called only inside `downloadAssets` after the item has
     * been cached, so both `upToDateItem()` calls here reuse the cache. What is left must pass the
     * `ifAssetDifferent` filter built for this item.
     */
    private Observable<io.calvaza.android.manager.tourdata.models.server.Asset> assetsToDownload(){
        return upToDateItem()
                .flatMap(FuncInjector.<E>assetDecoratedToAssets())
                .concatWith(upToDateItem()
                        .flatMap(extraAssetParser)
                        .flatMap(FuncInjector.<E>assetDecoratedToAssets())
                )
                .filter(
                        new Func1<Asset, Boolean>() {
                            @Override
                            public Boolean call(Asset asset) {
                                // Assets without a source are dropped, because `assetAndRawData`
                                // reads `getSource().getUri()` to request each one.
                                return asset.hasSource();
                            }
                        })
                .filter(FiltersInjector.<Asset>ifAssetDifferent(itemInfoProvider,itemId));
    }

    /**
     * Pairs each asset with its response body so the writer knows which asset the bytes belong to.
     * `flatMap` merges the requests, so pairs may arrive in any order when the requests run
     * asynchronously.
     */
    private Observable<Pair<Asset,ResponseBody>> assetAndRawData(){
        return assetsToDownload()
                .flatMap(new Func1<Asset, Observable<Pair<Asset,ResponseBody>>>() {
                    @Override
                    public Observable<Pair<Asset, ResponseBody>> call(final Asset asset) {
                        return requestProvider.asset(asset.getSource().getUri())
                                .map(new Func1<ResponseBody, Pair<Asset, ResponseBody>>() {
                                    @Override
                                    public Pair<Asset, ResponseBody> call(ResponseBody responseBody) {
                                        return new Pair<>(asset,responseBody);
                                    }
                                });
                    }
                });
    }

    /**
     * Copies the updated descriptor file over the local one, keeping a backup copy in a temp file
     * so the old local file can be restored if the copy fails.
     */
    private void replaceLocalItemFile() {
        final File updatedFile  = new File(itemInfoProvider.updatedLocalPath(itemId));
        final File localFile    = new File(itemInfoProvider.localPath(itemId));
        File backupFile         = null;
        try {
            backupFile = File.createTempFile("tmp.", ".backup");
            // On a first download there is no local file, so nothing is copied into the backup.
            if (localFile.exists()) {
                FileUtils.copyFile(localFile,backupFile);
            }
            // `deleteQuietly` ignores a missing file, so this also works when there is no local
            // file yet.
            FileUtils.deleteQuietly(localFile);
            FileUtils.copyFile(updatedFile,localFile);
        } catch (IOException e) {
            try {
                // restore the previous local file from the backup
                if (backupFile != null && backupFile.exists()) {
                    FileUtils.deleteQuietly(localFile);
                    FileUtils.moveFile(backupFile,localFile);
                }
                FileUtils.deleteQuietly(backupFile);
            } catch (IOException e1) {
                // oh well, at least we tried
            }
            // Runs after the restore attempt. Because the callers invoke this from
            // `doOnCompleted`, the exception ends the stream with an error and the commit after it
            // never runs.
            throw new RuntimeException("Can not replace local item file.",e);
        }
    }

    /**
     * Returns the cached item if there is one. Otherwise it requests the remote path, writes the
     * body to the updated path, converts it and caches it as it is emitted. The field is read when
     * this method is called, not when subscribed, so an Observable built before a fetch completes
     * will fetch again.
     */
    private Observable<E> upToDateItem(){
        final String remotePath = itemInfoProvider.remotePath(itemId);
        final String updatedPath    = itemInfoProvider.updatedLocalPath(itemId);
        return FiltersInjector.emptyIfNull(upToDateItem)
                .switchIfEmpty(
                        requestProvider.get(remotePath)
                                .flatMap(FuncInjector.writeBodyTo(updatedPath,stringToItemConverter))
                                .doOnNext(new Action1<E>() {
                                    @Override
                                    public void call(E decorated) {
                                        upToDateItem = decorated;
                                    }
                                })
                );
    }

    @NonNull
    public Observable<MissingData> checkForUpdates(){
        final String remotePath = itemInfoProvider.remotePath(itemId);
        // Read once when the method is called, so a local change made before subscription isn't
        // seen.
        final String localMd5 = itemInfoProvider.localMd5(itemId);
        return upToDateItem()
                .map(FuncInjector.fromConverter(itemToMissingDataConverter))
                .filter(new Func1<MissingData, Boolean>() {
                    @Override
                    public Boolean call(MissingData missingData) {
                        return !missingData.isOnlyMetadata(); // if only metadata is missing, fall back to the md5 check
                    }
                })
                .switchIfEmpty(
                        Observable.defer(new Func0<Observable<MissingData>>() {
                            @Override
                            public Observable<MissingData> call() {
                                return requestProvider.check(remotePath)
                                        .map(FuncInjector.<String>extractMd5())
                                        .filter(FiltersInjector.ifDifferent(localMd5))
                                        .flatMap(new Func1<String, Observable<E>>() {
                                            @Override
                                            public Observable<E> call(String s) {
                                                return upToDateItem();
                                            }
                                        })
                                        .map(FuncInjector.fromConverter(itemToMissingDataConverter));
                            }
                        }));
    }

    @NonNull
    public Observable<io.calvaza.android.manager.tourdata.models.server.Asset> downloadAssets(){
        // The transaction begins at call time, not at subscription. Only the stream's error or
        // completion ends it, so every call must be subscribed.
        itemUpdater.beginTransaction();
        return upToDateItem()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        itemUpdater.cancelTransaction();
                    }
                })
                .flatMap(new Func1<E, Observable<io.calvaza.android.manager.tourdata.models.server.Asset>>() {
                    @Override
                    public Observable<io.calvaza.android.manager.tourdata.models.server.Asset> call(E decorated) {
                        // Item data is handed to the updater before any asset is downloaded,
                        // inside the same transaction.
                        itemUpdater.updateDataFor(decorated);
                        return assetAndRawData()
                                .flatMap(FuncInjector.writeAssetBodyTo(itemInfoProvider,itemId))
                                .doOnError(new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        itemUpdater.cancelTransaction();
                                    }
                                })
                                .doOnCompleted(new Action0() {
                                    @Override
                                    public void call() {
                                        replaceLocalItemFile();
                                        itemUpdater.commitTransaction();
                                    }
                                });
                    }
                });

    }

    /**
     * Downloads metadata
     */
    @NonNull
    public Observable<E> downloadMetadata(){
        // Same transaction handling as `downloadAssets`, but it only fetches or reuses the
        // descriptor; no assets are downloaded and `updateDataFor` is not called.
        itemUpdater.beginTransaction();
        return upToDateItem()
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        itemUpdater.cancelTransaction();
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The descriptor written by `upToDateItem` becomes the local file before
                        // the commit; if the swap throws, the commit is skipped.
                        replaceLocalItemFile();
                        itemUpdater.commitTransaction();
                    }
                });
    }

    /**
     * Asks the injected predicate whether local data exists for `itemId`.
     */
    public boolean hasLocalData(){
        return hasLocalDataPredicate.apply(itemId);
    }
}
