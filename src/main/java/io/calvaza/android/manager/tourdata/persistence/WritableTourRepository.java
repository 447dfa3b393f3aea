/*
 * Declares the write side of tour storage, taking the server XML models and attaching each to an
 * owner id and, for references, to a node id as well. Deletion works on a whole tour by id or on
 * the tour set's property sets.
 */
package io.calvaza.android.manager.tourdata.persistence;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.server.AppResource;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.AssetRef;
import io.calvaza.android.manager.tourdata.models.server.LocalizedText;
import io.calvaza.android.manager.tourdata.models.server.PropertySet;
import io.calvaza.android.manager.tourdata.models.server.Stop;
import io.calvaza.android.manager.tourdata.models.server.StopRef;
import io.calvaza.android.manager.tourdata.models.server.TourMLRef;

public interface WritableTourRepository {
    void deleteTour(@NonNull final String id);
    void deleteAllPropertySetsFromTourSet();

    void saveAppResource(@NonNull final AppResource appResource, @NonNull final String ownerId);
    /**
     * The only save whose owner id may be null.
     */
    void saveAsset(@NonNull final Asset asset, @Nullable String ownerId);
    void saveAssetRef(@NonNull final AssetRef assetRef, @NonNull final String ownerId, @NonNull final String nodeId);
    /**
     * Varargs, so one call may store several localized texts under one id and kind.
     */
    void saveLocalizedText(@NonNull final String id, @NonNull final String kind, @Nullable final String nodeId, @NonNull final LocalizedText... textValues);
    /**
     * The node id may be null here, as in saveLocalizedText.
     */
    void savePropertySet(@NonNull final PropertySet propertySet, @NonNull String kind, @Nullable String nodeId, boolean isTourSet);
    void saveStop(@NonNull final Stop stop, @NonNull final String ownerId);
    void saveStopRef(@NonNull final StopRef stopRef, @NonNull final String ownerId, @NonNull final String nodeId);
    void saveTourmlRef(@NonNull final TourMLRef tourmlRef);
}
