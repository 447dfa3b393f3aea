/*
 * Declares storage of MD5 strings keyed by a Usage plus an identifier string; getMd5 is nullable,
 * so callers must handle a missing value.
 */
package io.calvaza.android.manager.tourdata.persistence;

import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.Usage;

import org.jetbrains.annotations.NotNull;

public interface AssetMetadataRepository {

    @Nullable String getMd5(@NotNull Usage usage, @NotNull String identifier);

    void putMd5(@NotNull Usage usage, @NotNull String identifier, @NotNull String md5);

    void clear();
}
