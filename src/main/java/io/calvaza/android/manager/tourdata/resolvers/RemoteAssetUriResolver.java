package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link AssetUriResolver} that resolves URIs against a remote folder.
 *
 * This resolver also uses an provider of {@link AssetFile} that provides information about
 * which file reference to be used based on its transformations routines.
 */
public class RemoteAssetUriResolver implements AssetUriResolver {

    @NotNull private final Uri baseUrl;

    @NotNull private final AssetFileResolver assetFileResolver;

    public RemoteAssetUriResolver(@NotNull String url, @NotNull AssetFileResolver assetFileResolver) {
        // The base URL is parsed once here; each resolution only extends a copy of it.
        this.baseUrl = Uri.parse(url);
        this.assetFileResolver = assetFileResolver;
    }

    @Override @Nullable
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        AssetFile file = assetFileResolver.resolve(usage, asset);

        if (file == null)
            return null;

        // Leading slashes are dropped so the file path lands beneath the base path, e.g. a base
        // ending in "/files" plus "/a/b.jpg" gives ".../files/a/b.jpg". The path is appended as
        // already encoded.
        return baseUrl.buildUpon()
                .appendEncodedPath(file.getPath().replaceFirst("^(/)+", ""))
                .build();
    }
}
