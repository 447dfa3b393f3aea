/*
 * Resolves an asset URI by first trying the application's built-in assets and then the wrapped
 * resolver, returning the first non-null candidate. The built-in candidate comes from a converter
 * and is kept only when the existence predicate accepts it.
 */
package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link AssetUriResolver} that resolves {@link Uri} reading the
 * built-in asset files of the application, falling back to the inner resolver.
 */
public class UsingAndroidAssetUriResolver implements AssetUriResolver {

    @NonNull private final AssetUriResolver innerResolver;

    @NonNull private final Converter<Asset, Uri> assetToAndroidAssetUriConverter;
    @NonNull private final Predicate<Uri> androidAssetExistsPredicate;

    public UsingAndroidAssetUriResolver(@NonNull AssetUriResolver innerResolver,
                                        @NonNull Converter<Asset, Uri> assetToAndroidAssetUriConverter,
                                        @NonNull Predicate<Uri> androidAssetExistsPredicate) {
        this.innerResolver = innerResolver;
        this.assetToAndroidAssetUriConverter = assetToAndroidAssetUriConverter;
        this.androidAssetExistsPredicate = androidAssetExistsPredicate;
    }

    /**
     * Scans in argument order, so earlier arguments win; with no non-null entry the result is
     * null.
     */
    @Nullable private Uri firstNotNull(Uri... uris) {
        for (Uri uri : uris)
            if (uri != null)
                return uri;
        return null;
    }

    @Nullable private Uri resolveFor(@Nullable Asset asset) {
        Uri uri = assetToAndroidAssetUriConverter.convert(asset);
        // A rejected candidate becomes null so that firstNotNull moves on to the inner resolver's
        // result.
        return androidAssetExistsPredicate.apply(uri) ? uri : null;
    }

    @Override @Nullable
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        // Both arguments are evaluated before firstNotNull runs, so the inner resolver is always
        // called even when a built-in asset is found.
        return firstNotNull(
                resolveFor(asset),
                innerResolver.resolveUriFor(usage, asset)
        );
    }
}
