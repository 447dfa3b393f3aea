/*
 * resolveUriFor asks assetFileResolver which file fits the usage, then checks that file's md5
 * against the one assetMetadataRepository holds for the same usage and asset id. Only after a
 * match is the local resolver consulted. Every other path ends at the fallback resolver with
 * unchanged arguments.
 */
package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.persistence.AssetMetadataRepository;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Uses the local copy of an asset only when the md5 stored at its download equals the md5 of the
 * file the asset should have; otherwise, or when there is no local copy, the fallback's URI.
 */
public class Md5FilteringLocalAssetResolver implements AssetUriResolver {

    @NotNull private final AssetMetadataRepository assetMetadataRepository;
    @NotNull private final AssetUriResolver localAssetUriResolver;
    @NotNull private final AssetUriResolver fallbackAssetUriResolver;
    @NotNull private final AssetFileResolver assetFileResolver;

    public Md5FilteringLocalAssetResolver(@NotNull AssetMetadataRepository assetMetadataRepository,
                                          @NotNull AssetUriResolver localAssetUriResolver,
                                          @NotNull AssetUriResolver fallbackAssetUriResolver,
                                          @NotNull AssetFileResolver assetFileResolver) {
        this.assetMetadataRepository = assetMetadataRepository;
        this.localAssetUriResolver = localAssetUriResolver;
        this.fallbackAssetUriResolver = fallbackAssetUriResolver;
        this.assetFileResolver = assetFileResolver;
    }

    @Nullable
    @Override
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        // For a null asset this is null when the resolver follows the AssetFileResolver contract.
        // The null check that follows then keeps asset.getAssetId() from running on a null asset.
        final AssetFile file = assetFileResolver.resolve(usage, asset);
        // The file's md5 is the receiver, so a null from the repository compares unequal and sends
        // the call to the fallback. A stale download with a different md5 does the same.
        if (file != null && file.getMd5().equals(assetMetadataRepository.getMd5(usage, asset.getAssetId()))) {
            final Uri local = localAssetUriResolver.resolveUriFor(usage, asset);
            // Even with matching md5s, a local resolver that returns null falls through to the
            // fallback.
            if (local != null) {
                return local;
            }
        }
        return fallbackAssetUriResolver.resolveUriFor(usage, asset);
    }
}
