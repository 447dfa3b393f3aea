/*
 * assetById yields one asset by its id. assetByRelation yields every asset tied to a node for a
 * given usage and locale, as one list in a Single.
 */
package io.calvaza.android.manager.tourdata.repository;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Single;

/**
 * Assets of the tour database, by id or by the node they are related to.
 */
public interface AssetRepository {

    @NotNull
    Single<Asset> assetById(@NotNull String assetId);

    @NotNull
    Single<List<Asset>> assetByRelation(@NotNull String relatedId, @NotNull String usage, @NotNull String locale);
}
