/*
 * The usage lets one asset map to different files: OptimalAssetFileResolver picks a transformation
 * per usage, and Md5FilteringLocalAssetResolver checks that file's md5.
 */
package io.calvaza.android.manager.tourdata.resolvers.files;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Chooses which file of an asset to use for a usage; null for no asset.
 */
public interface AssetFileResolver {

    @Nullable
    AssetFile resolve(@NotNull Usage usage, @Nullable Asset asset);
}
