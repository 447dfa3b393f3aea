/*
 * Contract for locating the tour database and its downloaded assets on the device, for reading the
 * md5 kept for each, and for giving the database's remote path.
 */
package io.calvaza.android.manager.tourdata.database;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the tour database and the local copies of its assets lie, and their md5s.
 */
public interface DbInfoProvider {

    @NotNull
    File assetFile(@NotNull Usage usage, @NotNull Asset asset);

    /**
     * May return null, so callers must handle an asset that has no stored md5.
     */
    @Nullable
    String assetMd5(@NotNull Usage usage, @NotNull Asset asset);

    @NotNull
    File databaseFile();

    @NotNull
    String databaseMd5();

    @NotNull
    String databaseRemotePath();
}
