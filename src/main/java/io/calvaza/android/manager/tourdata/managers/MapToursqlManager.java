/*
 * Handles only the tour assets that a given predicate marks as used as maps, always in the MAP
 * storage area. It builds on NoOpToursqlManager, so the global check and global synchronisation
 * give empty results. Tour assets are split and filtered into map assets, and missingTourAssets
 * further keeps those whose local checksum is absent or differs from the resolved AssetFile.
 * Checking reports those assets as MissingAsset entries, and synchronising downloads them,
 * overwrites the local files and stores their checksums. Metadata synchronisation records
 * checksums for map files already on disk that have none.
 */
package io.calvaza.android.manager.tourdata.managers;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manager.tourdata.database.DbInfoProvider;
import io.calvaza.android.manager.tourdata.database.DbRequestProvider;
import io.calvaza.android.manager.tourdata.injectors.rx.FuncInjector;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;
import io.calvaza.android.manager.tourdata.persistence.AssetMetadataRepository;
import io.calvaza.android.manager.tourdata.persistence.ReadableTourRepository;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

import rx.Observable;
import rx.Single;
import rx.functions.Action0;
import rx.functions.Func1;

public class MapToursqlManager extends NoOpToursqlManager {

    @NotNull
    private final ReadableTourRepository tourRepository;
    /**
     * Decides which tour assets count as maps; every method here ignores the assets it rejects.
     */
    @NotNull
    private final Predicate<Asset> isAssetUsedAsMapPredicate;
    @NotNull
    private final RelativeAssetsResolver relativeAssetsResolver;
    @NotNull
    private final DbInfoProvider infoProvider;
    @NotNull
    private final DbRequestProvider requestProvider;
    @NotNull
    private final AssetMetadataRepository assetMetadataRepository;
    @NotNull
    private final AssetFileResolver assetFileResolver;

    public MapToursqlManager(@NotNull final ReadableTourRepository tourRepository,
                             @NotNull final Predicate<Asset> isAssetUsedAsMapPredicate,
                             @NotNull final RelativeAssetsResolver relativeAssetsResolver,
                             @NotNull final DbInfoProvider infoProvider,
                             @NotNull final DbRequestProvider requestProvider,
                             @NotNull final AssetMetadataRepository assetMetadataRepository,
                             @NotNull final AssetFileResolver assetFileResolver) {
        this.tourRepository = tourRepository;
        this.isAssetUsedAsMapPredicate = isAssetUsedAsMapPredicate;
        this.relativeAssetsResolver = relativeAssetsResolver;
        this.infoProvider = infoProvider;
        this.requestProvider = requestProvider;
        this.assetMetadataRepository = assetMetadataRepository;
        this.assetFileResolver = assetFileResolver;
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForTourUpdates(@NotNull String tourId) {
        final Observable<Asset> observable = missingTourAssets(tourId);
            long[] startTime = new long[1];
            observable.doOnSubscribe(new Action0() {
                @Override public void call() {
                    startTime[0] = System.nanoTime();
                }
            }).doOnTerminate(new Action0() {
                @Override public void call() {
                    System.out.print("CheckForTourUpdates Map toursql Manager For :");
                    System.out.println(System.nanoTime() - startTime[0] / 1e9);
                }
            });
       // Each stale map asset becomes a MissingAsset with its resolved size. All of them are
       // gathered into a single list, which is empty when none are stale.
       return observable.map(new Func1<Asset, MissingAsset>() {
            @Override
            public MissingAsset call(final Asset asset) {
                final AssetFile assetFile = assetFileResolver.resolve(Usage.MAP, asset);
                return MissingAsset.Builder.missingAsset()
                        .withAssetId(asset.getAssetId())
                        .withSize(assetFile.getSize())
                        .build();
            }
        }).toList().toSingle();
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseMetadataRepository(@NotNull final String tourId) {
        // Map assets are handled one at a time, in tour order. An asset is stored and emitted only
        // when its file is on disk, no MAP checksum is recorded for it and the computed checksum
        // is not empty.
        return mapAssetsFor(tourId).concatMap(new Func1<Asset, Observable<Asset>>() {
            @Override
            public Observable<Asset> call(final Asset asset) {
                if (infoProvider.assetFile(Usage.MAP, asset).exists()
                        && assetMetadataRepository.getMd5(Usage.MAP, asset.getAssetId()) == null) {
                    final String md5 = infoProvider.assetMd5(Usage.MAP, asset);
                    if (StringUtils.isNotEmpty(md5)){
                        assetMetadataRepository.putMd5(Usage.MAP, asset.getAssetId(), md5);
                        return Observable.just(asset);
                    }
                }
                return Observable.empty();
            }
        });
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseTourAssets(@NotNull final String tourId) {
        // flatMap runs downloads for several map assets at once, so the emitted order can differ
        // from the tour order.
        return missingTourAssets(tourId).flatMap(new Func1<Asset, Observable<? extends Asset>>() {
            @Override
            public Observable<? extends Asset> call(final Asset asset) {
                return requestProvider.getAsset(Usage.MAP, asset)
                        .flatMap(new Func1<ResponseBody, Observable<Asset>>() {
                            @Override
                            public Observable<Asset> call(ResponseBody responseBody) {
                                try {
                                    final File file = infoProvider.assetFile(Usage.MAP, asset);
                                    // The old file is deleted before writing so that the download
                                    // replaces it fully.
                                    FileUtils.deleteQuietly(file);
                                    final OutputStream outputStream = FileUtils.openOutputStream(file);
                                    try {
                                        IOUtils.copy(responseBody.byteStream(), outputStream);
                                    } finally {
                                        // Closing in finally releases the stream even when the
                                        // copy throws. A failure from close itself is an
                                        // IOException and becomes the stream's error.
                                        outputStream.close();
                                    }

                                    AssetFile assetFile = assetFileResolver.resolve(Usage.MAP, asset);

                                    // The stored checksum is the resolved AssetFile's checksum,
                                    // not one computed from the written file.
                                    assetMetadataRepository.putMd5(Usage.MAP, asset.getAssetId(), assetFile.getMd5());

                                    return Observable.just(asset);
                                } catch (IOException e1) {
                                    // Any IOException is returned as an error, which ends the
                                    // whole synchronise stream. The finally block still closes the
                                    // response body.
                                    return Observable.error(e1);
                                } finally {
                                    responseBody.close();
                                }
                            }
                        });
            }
        });
    }

    @NotNull
    private Observable<Asset> mapAssetsFor(@NotNull final String tourId) {
        // Each list of tour assets is split into single assets, in order, and only those the
        // predicate accepts pass on.
        return relativeAssetsResolver
                .tourAssetsFor(tourId)
                .concatMap(FuncInjector.<Asset>split())
                .filter(FuncInjector.fromPredicate(isAssetUsedAsMapPredicate));
    }

    @NotNull
    private Observable<Asset> missingTourAssets(@NotNull final String tourId) {
        return mapAssetsFor(tourId).filter(new Func1<Asset, Boolean>() {
            @Override
            public Boolean call(final Asset asset) {
                final String md5 = infoProvider.assetMd5(Usage.MAP, asset);
                final AssetFile assetFile = assetFileResolver.resolve(Usage.MAP, asset);
                // A missing local checksum counts as stale, as does one that differs from the
                // expected checksum. Equal checksums drop the asset.
                return md5 == null || !md5.equals(assetFile.getMd5());
            }
        });
    }
}
