/*
 * Wraps another resolver and keeps its URI only when the file it points at is reported present, so
 * callers get either a usable local location or null.
 */
package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link AssetUriResolver} that checks if the local file exists to set whether it must be
 * used or not.
 */
public class ExistingLocalAssetUriResolver implements AssetUriResolver {

    /**
     * Supplies the candidate URI; only its path is handed to the existence check.
     */
    @NonNull private final AssetUriResolver localAssetUriResolver;

    @NonNull private final Predicate<String> fileExistsPredicate;

    public ExistingLocalAssetUriResolver(@NonNull AssetUriResolver localAssetUriResolver,
                                         @NonNull Predicate<String> fileExistsPredicate) {
        this.localAssetUriResolver = localAssetUriResolver;
        this.fileExistsPredicate = fileExistsPredicate;
    }

    @Override @Nullable
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        Uri uri = localAssetUriResolver.resolveUriFor(usage, asset);
        return (uri == null || !fileExistsPredicate.apply(uri.getPath()))
                ? null
                : uri;
    }
}
