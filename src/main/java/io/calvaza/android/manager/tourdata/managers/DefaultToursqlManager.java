/*
 * Finds and downloads out-of-date assets for one storage area and records their checksums. Asset
 * lists come from the relative assets resolver, either the global inventory or one tour's assets.
 * missingAssets keeps only those whose local checksum is absent or differs from the resolved
 * AssetFile's checksum. The check methods turn that stream into a list of MissingAsset sizes,
 * while the synchronise methods download each such asset, overwrite the local file and store its
 * checksum in the metadata repository. synchroniseMetadataRepository does no downloads; it fills
 * in checksums for files already on disk that have none recorded.
 */
package io.calvaza.android.manager.tourdata.managers;

import androidx.annotation.NonNull;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manager.tourdata.ToursqlManager;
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
import rx.functions.Func1;

public class DefaultToursqlManager implements ToursqlManager {

    /**
     * Gives the local file and the checksum computed locally for an asset in a given storage area.
     */
    @NonNull
    private final DbInfoProvider infoProvider;
    /**
     * Fetches an asset's content from the network as a stream of ResponseBody.
     */
    @NonNull
    private final DbRequestProvider requestProvider;
    @NonNull
    private final ReadableTourRepository tourRepository;
    /**
     * Source of the asset lists, as streams of lists, for the global inventory and for a given
     * tour.
     */
    @NonNull
    private final RelativeAssetsResolver relativeAssetsResolver;
    /**
     * Holds one checksum per storage area and asset id; a null read means none is recorded yet.
     */
    @NonNull
    private final AssetMetadataRepository assetMetadataRepository;
    /**
     * Resolves the expected AssetFile for an asset. Its size is what gets reported, and its
     * checksum is what local checksums are compared against.
     */
    @NonNull
    private final AssetFileResolver assetFileResolver;
    /**
     * The one storage area used by the check and synchronise paths; synchroniseMetadataRepository
     * instead picks MAP or GLOBAL per asset.
     */
    @NonNull
    private final Usage usage;

    public DefaultToursqlManager(@NonNull final DbInfoProvider infoProvider
                                , @NonNull final DbRequestProvider requestProvider
                                , @NonNull final ReadableTourRepository tourRepository
                                , @NonNull final RelativeAssetsResolver relativeAssetsResolver
                                , @NonNull final AssetMetadataRepository assetMetadataRepository
                                , @NonNull final AssetFileResolver assetFileResolver
                                , @NonNull final Usage usage) {
        this.infoProvider = infoProvider;
        this.requestProvider = requestProvider;
        this.tourRepository = tourRepository;
        this.relativeAssetsResolver = relativeAssetsResolver;
        this.assetMetadataRepository = assetMetadataRepository;
        this.assetFileResolver = assetFileResolver;
        this.usage = usage;
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForGlobalAssetUpdates() {
        return checkForUpdates(missingAssets(relativeAssetsResolver.inventoryAssets()));
    }

    @NotNull
    @Override
    public Single<List<MissingAsset>> checkForTourUpdates(@NonNull String tourId) {
        return checkForUpdates(missingAssets(relativeAssetsResolver.tourAssetsFor(tourId)));
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseGlobalAssets() {
        return synchroniseAssets(missingAssets(relativeAssetsResolver.inventoryAssets()));
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseTourAssets(@NonNull String tourId) {
        return synchroniseAssets(missingAssets(relativeAssetsResolver.tourAssetsFor(tourId)));
    }

    @NotNull
    @Override
    public Observable<Asset> synchroniseMetadataRepository(@NonNull String tourId) {
        // Inventory assets are handled before tour assets, and concatMap checks each asset in
        // order, one at a time. The stream emits only the assets whose checksum was newly stored.
        return Observable.concat(relativeAssetsResolver.inventoryAssets(),
                                 relativeAssetsResolver.tourAssetsFor(tourId))
                .concatMap(FuncInjector.<Asset>split())
                .concatMap(new Func1<Asset, Observable<Asset>>() {
                    @Override public Observable<Asset> call(final Asset asset) {
                        // The asset's declared usage decides which storage area is checked
                        final Usage usage = asset.getUsage().contains("map") ? Usage.MAP : Usage.GLOBAL;
                        // Only files present on disk with no recorded checksum are filled in, so
                        // assets that already have a checksum are left untouched and repeated
                        // calls emit nothing for them.
                        if (infoProvider.assetFile(usage, asset).exists()
                                && assetMetadataRepository.getMd5(usage, asset.getAssetId()) == null) {
                            final String md5 = infoProvider.assetMd5(usage, asset);
                            // An empty or null computed checksum is not stored, and the asset is
                            // then not emitted.
                            if (StringUtils.isNotEmpty(md5)) {
                                assetMetadataRepository.putMd5(usage, asset.getAssetId(), md5);
                                return Observable.just(asset);
                            }
                        }
                        return Observable.empty();
                    }
                });
    }

    @NotNull
    private Single<List<MissingAsset>> checkForUpdates(@NonNull final Observable<Asset> observable) {
        // Every asset that reaches this point is reported with the size of its resolved AssetFile.
        // The result is one list, which is empty when nothing is stale.
        return observable.map(new Func1<Asset, MissingAsset>() {
            @Override
            public MissingAsset call(final Asset asset) {
                final AssetFile assetFile = assetFileResolver.resolve(usage, asset);
                return MissingAsset.Builder.missingAsset()
                        .withAssetId(asset.getAssetId())
                        .withSize(assetFile.getSize())
                        .build();
            }
        }).toList().toSingle();
    }

    @NotNull
    private Observable<Asset> missingAssets(@NonNull Observable<List<Asset>> observable) {
        // Each emitted list is split into single assets, in order.
        return observable
                .concatMap(FuncInjector.<Asset>split())
                .filter(new Func1<Asset, Boolean>() {
                    @Override
                    public Boolean call(final Asset asset) {
                        final String md5 = infoProvider.assetMd5(usage, asset);
                        final AssetFile assetFile = assetFileResolver.resolve(usage, asset);
                        // An asset is kept when it has no local checksum, for example a file not
                        // yet downloaded, or when its checksum differs from the expected one.
                        // Matching checksums drop it.
                        return md5 == null || !md5.equals(assetFile.getMd5());
                    }
                });
    }

    @NotNull
    private Observable<Asset> synchroniseAssets(@NonNull Observable<Asset> observable) {
        // flatMap lets downloads for several assets run at once, so assets may be emitted in
        // completion order rather than input order.
        return observable.flatMap(new Func1<Asset, Observable<Asset>>() {
            @Override
            public Observable<Asset> call(final Asset asset) {
                return requestProvider.getAsset(usage, asset)
                        .flatMap(new Func1<ResponseBody, Observable<Asset>>() {
                            @Override
                            public Observable<Asset> call(ResponseBody responseBody) {
                                try {
                                    final File file = infoProvider.assetFile(usage, asset);
                                    // Any old file is removed first so that the new body fully
                                    // replaces it.
                                    FileUtils.deleteQuietly(file);
                                    final OutputStream out = FileUtils.openOutputStream(file);
                                    try {
                                        IOUtils.copy(responseBody.byteStream(), out);
                                        // Closing here lets a failure while flushing surface as an
                                        // IOException, and closeQuietly in the finally still
                                        // releases the stream when the copy itself throws.
                                        out.close();
                                    } finally {
                                        IOUtils.closeQuietly(out);
                                    }

                                    AssetFile assetFile = assetFileResolver.resolve(usage, asset);
                                    // The checksum computed from the newly written file is
                                    // preferred. When it is empty, the resolved AssetFile's
                                    // checksum is stored instead.
                                    final String md5 = infoProvider.assetMd5(usage, asset);

                                    if (StringUtils.isNotEmpty(md5)){
                                        assetMetadataRepository.putMd5(usage, asset.getAssetId(), md5);
                                    } else {
                                        assetMetadataRepository.putMd5(usage, asset.getAssetId(), assetFile.getMd5());
                                    }

                                    return Observable.just(asset);
                                } catch (IOException e1) {
                                    // An I/O failure becomes an error on this asset's stream,
                                    // which ends the whole synchronise stream.
                                    return Observable.error(e1);
                                } finally {
                                    // The response body is closed on success and on failure alike.
                                    responseBody.close();
                                }
                            }
                        });
            }
        });
    }
}
