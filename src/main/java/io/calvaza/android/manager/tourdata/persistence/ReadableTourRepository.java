/*
 * Declares deprecated read-only lookups of tour content, each answering with an rx.Observable:
 * points of interest, their sub-items and relations, tour and tour-set assets, localized summaries
 * and id mappings. Most calls are keyed by a tour id or tour-set id plus a locale. The Asset type
 * here is the bean model, not the server XML Asset.
 */
package io.calvaza.android.manager.tourdata.persistence;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.beans.Poi;
import io.calvaza.android.manager.tourdata.models.beans.Relation;
import io.calvaza.android.manager.tourdata.models.beans.SimplePoi;
import io.calvaza.android.manager.tourdata.models.beans.TourSimpleData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.util.List;

import rx.Observable;

@Deprecated
public interface ReadableTourRepository {

    /**
     * The same query without a locale argument; the overload below takes one explicitly.
     */
    @NonNull Observable<List<Poi>> getAllPoi(@NonNull final String tourId);

    @NonNull Observable<List<Poi>> getAllPoi(@NonNull final String tourId, @NonNull final String locale);

    @NonNull Observable<List<SimplePoi>> getAllSimplePoi(@NonNull final String tourId, @NonNull final String locale);

    /**
     * These four read a single asset id as a typed aspect: artwork, duration, person or text data.
     */
    @NonNull Observable<ArtworkData> getAsArtwork(@NonNull final String assetId);

    @NonNull Observable<DurationData> getAsDuration(@NonNull final String assetId);

    @NonNull Observable<PersonData> getAsPerson(@NonNull final String assetId);

    @NonNull Observable<TextData> getAsTextData(@NonNull final String assetId);

    @NonNull Observable<List<String>> getAvailableTourIds(@NonNull final String tourSetId);

    @NonNull Observable<String> getNodeIdByIdentifier(@NonNull final String tourId, @NonNull final String identifier);

    @NonNull Observable<Poi> getPoi(@NonNull final String tourId, @NonNull final String locale, @NonNull final String poiId);

    @NonNull Observable<List<Relation>> getRelations(@NonNull final String tourId, @NonNull final String poiId);

    @NonNull Observable<TourSimpleData> getSimpleData(@NonNull final String tourId, @NonNull final String locale);

    @NonNull Observable<List<Poi>> getSubPoi(@NonNull final String tourId, @NonNull final String locale, @NonNull final String poiId);

    /**
     * Tour assets are found by key within a tour and locale; the relation lookup below takes an
     * asset id instead and returns a list.
     */
    @NonNull Observable<Asset> getTourAsset(@NonNull final String tourId, @NonNull final String locale, @NonNull final String key);

    @NonNull Observable<List<Asset>> getTourAssetRelations(@NonNull final String tourId, @NonNull final String locale, @NonNull final String assetId);

    @NonNull Observable<String> getTourLocale(@NonNull final String tourId);

    /**
     * Unlike the tour-set relation lookup below, this one takes no locale.
     */
    @NonNull Observable<Asset> getTourSetAsset(@NonNull final String tourSetId, @NonNull final String key);

    @NonNull Observable<List<Asset>> getTourSetAssetRelations(@NonNull final String tourSetId, @NonNull final String locale, @NonNull final String assetId);

    /**
     * Takes a single identifier with no tour id, unlike getNodeIdByIdentifier above.
     */
    @NonNull Observable<String> inAppIdentifierFor(@NonNull final String identifier);
}
