package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link AssetUriResolver} that resolves URIs against a local folder.
 *
 * This resolver also uses an provider of {@link AssetFile} that provides information about
 * which file reference to be used based on its transformations routines.
 */
public class LocalAssetUriResolver implements AssetUriResolver {

    @NonNull private final String baseFolder;

    @NonNull private final AssetFileResolver assetFileResolver;

    public LocalAssetUriResolver(@NotNull String folder, @NotNull AssetFileResolver assetFileResolver) {
        // Trailing slashes are stripped so joining with the file path leaves a single separator,
        // e.g. "/sdcard/tours//" becomes "/sdcard/tours".
        this.baseFolder = folder.replaceAll("(/)+$", "");
        this.assetFileResolver = assetFileResolver;
    }

    @Override @Nullable
    public Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset) {
        AssetFile file = assetFileResolver.resolve(usage, asset);

        if (file == null)
            return null;

        // The result is a file URI with an empty authority. Leading slashes of the asset path are
        // removed so appendEncodedPath adds exactly one separator; the path is taken as already
        // encoded.
        return new Uri.Builder()
                .scheme("file")
                .authority("")
                .path(baseFolder)
                .appendEncodedPath(file.getPath().replaceFirst("^(/)+", ""))
                .build();
    }
}
