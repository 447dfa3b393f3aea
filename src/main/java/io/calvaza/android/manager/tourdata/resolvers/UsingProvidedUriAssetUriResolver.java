/*
 * Prefers a URI already attached to the asset's resolved file and otherwise asks the wrapped
 * resolver. The file resolver is consulted first, and its result decides which branch runs.
 */
package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.Nullable;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link AssetUriResolver} that resolves {@link Uri} giving preference
 * to previously provided URI, falling back to the provided resolver.
 */
public class UsingProvidedUriAssetUriResolver implements AssetUriResolver {

    @NotNull private final AssetFileResolver assetFileResolver;

    @NotNull private final AssetUriResolver assetUriResolver;

    public UsingProvidedUriAssetUriResolver(@NotNull AssetFileResolver assetFileResolver,
                                            @NotNull AssetUriResolver assetUriResolver) {
        this.assetFileResolver = assetFileResolver;
        this.assetUriResolver = assetUriResolver;
    }

    @Override @Nullable
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        AssetFile file = assetFileResolver.resolve(usage, asset);
        // No resolved file is treated as having no provided URI, which sends the call to the
        // fallback.
        String providedUri = file == null ? null : file.getProvidedUri();

        // Any non-empty string is parsed as is, without further checks here; null or empty goes to
        // the wrapped resolver with the same usage and asset.
        return StringUtils.isNotEmpty(providedUri)
                ? Uri.parse(providedUri)
                : assetUriResolver.resolveUriFor(usage, asset);
    }
}
