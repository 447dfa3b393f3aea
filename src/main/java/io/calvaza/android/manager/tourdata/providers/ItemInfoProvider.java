/*
 * Maps an item id to remote and local paths, local MD5 values and asset locations.
 * CachingTourmlsProvider passes null to localPath for the tour set, and HasItemLocalDataPredicate
 * tests for a file at the path that localPath returns.
 */
package io.calvaza.android.manager.tourdata.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.server.Asset;

public interface ItemInfoProvider {
    @NonNull String remotePath(String itemId);
    @NonNull String remoteZipPath(String itemId);
    @NonNull String updatedLocalPath(String itemId);
    @NonNull String localPath(String itemId);
    @NonNull String localFolderPath(@Nullable String itemId);
    long localUpdatedSize(@Nullable String itemId);
    @NonNull String localMd5(@Nullable String itemId);
    @Nullable String localAssetMd5(@Nullable String itemId, @NonNull String assetUuid);
    @NonNull String localAssetPath(@Nullable String itemId, @NonNull Asset asset);
}
