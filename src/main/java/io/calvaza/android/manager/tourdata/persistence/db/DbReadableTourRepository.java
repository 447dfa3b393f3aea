/*
 * Every public lookup goes through query. query wraps the SQL, its bound arguments and one
 * injected cursor converter in Observable.fromCallable, so the database is touched only on
 * subscription, and again on every subscription. The executor from dbConnectionManager runs the
 * SQL with the converter, and the converted value is emitted once. Lookups of a single item run a
 * list query and map it through first. getPoi then chains located to attach geodata. Locale
 * arguments bind into the LIKE of LANGUAGE, so passing "%" matches every language.
 */
package io.calvaza.android.manager.tourdata.persistence.db;

import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.Poi;
import io.calvaza.android.manager.tourdata.models.beans.Relation;
import io.calvaza.android.manager.tourdata.models.beans.SimplePoi;
import io.calvaza.android.manager.tourdata.models.beans.TourSimpleData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.ArtworkData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.DurationData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.PersonData;
import io.calvaza.android.manager.tourdata.models.beans.aspects.TextData;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.persistence.ReadableTourRepository;
import io.calvaza.android.manager.tourdata.utils.SqlUtils;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * ReadableTourRepository over the tour database. Each lookup runs its query on subscription; a
 * lookup of one item emits the first match, or null.
 */
@Deprecated
public class DbReadableTourRepository implements ReadableTourRepository {

    /**
     * Shared by the three POI queries, so both POI converters always see the same five columns.
     */
    private static final String POI_COLUMNS = "SELECT VIEW_TOUR_POI.pid, hasParent, title, subject, description FROM VIEW_TOUR_POI";
    /**
     * Appended last, so the locale must be the last argument. A row whose language is NULL matches
     * any locale. With "fr", rows in fr and rows with no language are returned; with "%", every
     * row is returned.
     */
    private static final String LANGUAGE = " AND (language LIKE ? OR language IS NULL)";
    private static final String QUERY_POIS = POI_COLUMNS + " WHERE tour_pid = ?" + LANGUAGE;
    private static final String QUERY_POI = POI_COLUMNS + " WHERE tour_pid = ? AND pid = ?" + LANGUAGE;
    /**
     * The join keeps only POIs listed in VIEW_SUB_POI under parent_pid. The arguments are tour id,
     * parent id and locale, in that order.
     */
    private static final String QUERY_SUB_POIS = POI_COLUMNS
            + " JOIN VIEW_SUB_POI ON VIEW_SUB_POI.pid = VIEW_TOUR_POI.pid"
            + " WHERE tour_pid = ? AND parent_pid = ?" + LANGUAGE;
    /**
     * ?1 appears twice, so one argument binds both halves. UNION merges the rows of both views and
     * drops exact duplicates.
     */
    private static final String QUERY_GEODATA = "SELECT * FROM VIEW_GEODATA WHERE pid = ?1 UNION SELECT * FROM VIEW_TRANSFORMED_GEODATA WHERE pid = ?1";
    private static final String QUERY_ARTWORK = "SELECT * FROM ARTWORK WHERE pid = ?";
    private static final String QUERY_DURATION = "SELECT * FROM TIME_INFORMATIONS WHERE pid = ?";
    private static final String QUERY_PERSON = "SELECT * FROM PERSON WHERE pid = ?";
    private static final String QUERY_TEXT = "SELECT * FROM TEXT WHERE pid = ?";
    private static final String QUERY_TOUR_IDS = "SELECT pid_src FROM RELATION WHERE relation_name = 'isPartOf' AND pid_dest = ?";
    /**
     * The join limits matches to nodes of the given tour, so the same identifier used in another
     * tour is not returned.
     */
    private static final String QUERY_NODE_ID_BY_IDENTIFIER = "SELECT IDENTIFIER.pid FROM IDENTIFIER JOIN VIEW_TOUR_POI"
            + " ON IDENTIFIER.pid = VIEW_TOUR_POI.pid WHERE tour_pid = ? AND identifier = ?";
    private static final String QUERY_RELATIONS = "SELECT * FROM VIEW_RELATIONS WHERE parent_pid = ?";
    private static final String QUERY_TOUR = "SELECT pid, title, subject, description FROM VIEW_TOUR WHERE pid = ?";
    /**
     * Both asset queries end with LANGUAGE. The usage variant puts usage between the related id
     * and the locale.
     */
    private static final String QUERY_RELATED_ASSETS = "SELECT * FROM VIEW_RELATED_TRANSFORMED_ASSET WHERE related_pid = ?" + LANGUAGE;
    private static final String QUERY_RELATED_ASSET_BY_USAGE = "SELECT * FROM VIEW_RELATED_TRANSFORMED_ASSET"
            + " WHERE related_pid = ? AND usage = ?" + LANGUAGE;
    private static final String QUERY_LOCALE = "SELECT language FROM DUBLIN_CORE WHERE pid = ?";
    private static final String QUERY_IN_APP = "SELECT google FROM IN_APP WHERE pid = ?";

    @NonNull private final DbConnectionManager dbConnectionManager;
    /**
     * Reads one-column results as strings. It is shared by the tour id, identifier, locale and
     * in-app queries.
     */
    @NonNull private final Converter<Cursor, List<String>> cursorToListStringConverter;
    @NonNull private final Converter<Cursor, TourSimpleData> cursorToTourSimpleDataConverter;
    @NonNull private final Converter<Cursor, List<Asset>> cursorToListAssetConverter;
    @NonNull private final Converter<Cursor, List<Poi>> cursorToListPoiMetadataConverter;
    @NonNull private final Converter<Cursor, List<SimplePoi>> cursorToListSimplePoiConverter;
    @NonNull private final Converter<Cursor, Pair<Geolocation, List<GeoArea>>> cursorToGeoDataConverter;
    @NonNull private final Converter<Cursor, List<Relation>> cursorToListRelationConverter;
    @NonNull private final Converter<Cursor, ArtworkData> cursorToArtworkDataConverter;
    @NonNull private final Converter<Cursor, PersonData> cursorToPersonDataConverter;
    @NonNull private final Converter<Cursor, DurationData> cursorToDurationDataConverter;
    @NonNull private final Converter<Cursor, TextData> cursorToTextDataConverter;

    public DbReadableTourRepository(@NonNull DbConnectionManager dbConnectionManager,
                                    @NonNull Converter<Cursor, List<String>> cursorToListStringConverter,
                                    @NonNull Converter<Cursor, TourSimpleData> cursorToTourSimpleDataConverter,
                                    @NonNull Converter<Cursor, List<Asset>> cursorToListAssetConverter,
                                    @NonNull Converter<Cursor, List<Poi>> cursorToListPoiMetadataConverter,
                                    @NonNull Converter<Cursor, List<SimplePoi>> cursorToListSimplePoiConverter,
                                    @NonNull Converter<Cursor, Pair<Geolocation, List<GeoArea>>> cursorToGeoDataConverter,
                                    @NonNull Converter<Cursor, List<Relation>> cursorToListRelationConverter,
                                    @NonNull Converter<Cursor, ArtworkData> cursorToArtworkDataConverter,
                                    @NonNull Converter<Cursor, PersonData> cursorToPersonDataConverter,
                                    @NonNull Converter<Cursor, DurationData> cursorToDurationDataConverter,
                                    @NonNull Converter<Cursor, TextData> cursorToTextDataConverter) {
        this.dbConnectionManager = dbConnectionManager;
        this.cursorToListStringConverter = cursorToListStringConverter;
        this.cursorToTourSimpleDataConverter = cursorToTourSimpleDataConverter;
        this.cursorToListAssetConverter = cursorToListAssetConverter;
        this.cursorToListPoiMetadataConverter = cursorToListPoiMetadataConverter;
        this.cursorToListSimplePoiConverter = cursorToListSimplePoiConverter;
        this.cursorToGeoDataConverter = cursorToGeoDataConverter;
        this.cursorToListRelationConverter = cursorToListRelationConverter;
        this.cursorToArtworkDataConverter = cursorToArtworkDataConverter;
        this.cursorToPersonDataConverter = cursorToPersonDataConverter;
        this.cursorToDurationDataConverter = cursorToDurationDataConverter;
        this.cursorToTextDataConverter = cursorToTextDataConverter;
    }

    /**
     * Builds a cold Observable: nothing runs at the call, and each subscription runs the SQL again
     * on the subscribing thread unless subscribeOn moves it. An exception thrown by execute
     * reaches the subscriber as onError.
     */
    private <E> Observable<E> query(final String sql, final String[] args, final Converter<Cursor, E> converter) {
        return Observable.fromCallable(new Callable<E>() {
            @Override
            public E call() {
                return dbConnectionManager.databaseExecutor().execute(SqlUtils.query(sql, args), converter);
            }
        });
    }

    /**
     * Turns a list result into its first element, or null for an empty list. A lookup that finds
     * nothing therefore emits null instead of failing. Rows after the first are ignored, for
     * example when several languages match the locale pattern.
     */
    private static <E> Func1<List<E>, E> first() {
        return new Func1<List<E>, E>() {
            @Override
            public E call(List<E> list) {
                return list.isEmpty() ? null : list.get(0);
            }
        };
    }

    /**
     * The point of interest with its place and areas on the map.
     */
    private Observable<Poi> located(final Poi poi) {
        // Runs a second query on the POI's id and copies the POI's fields into a new Poi, adding
        // the geolocation from the pair's first value and the areas from its second. Depth is only
        // ever 0 or 1: any POI with a parent gets 1, however deep it is nested.
        return query(QUERY_GEODATA, SqlUtils.args(poi.getPoiId()), cursorToGeoDataConverter)
                .map(new Func1<Pair<Geolocation, List<GeoArea>>, Poi>() {
                    @Override
                    public Poi call(Pair<Geolocation, List<GeoArea>> geodata) {
                        return Poi.Builder.poi()
                                .withId(poi.getPoiId())
                                .withDepth(poi.hasParent() ? 1 : 0)
                                .withTitle(poi.getTitle())
                                .withSubject(poi.getSubject())
                                .withDescription(poi.getDescription())
                                .withGeolocation(geodata.first)
                                .withGeoAreas(geodata.second)
                                .build();
                    }
                });
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getAllPoi(@NonNull String tourId) {
        // With "%" and the NULL branch of LANGUAGE, rows in every language match.
        return getAllPoi(tourId, "%");
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getAllPoi(@NonNull String tourId, @NonNull String locale) {
        return query(QUERY_POIS, SqlUtils.args(tourId, locale), cursorToListPoiMetadataConverter);
    }

    @NonNull
    @Override
    public Observable<List<SimplePoi>> getAllSimplePoi(@NonNull String tourId, @NonNull String locale) {
        // Same SQL and rows as getAllPoi. Only the converter, and with it the element type,
        // differs.
        return query(QUERY_POIS, SqlUtils.args(tourId, locale), cursorToListSimplePoiConverter);
    }

    @NonNull
    @Override
    public Observable<ArtworkData> getAsArtwork(@NonNull String assetId) {
        // The artwork, duration, person and text lookups each bind the asset id to pid in their
        // own table and leave the whole cursor to their converter.
        return query(QUERY_ARTWORK, SqlUtils.args(assetId), cursorToArtworkDataConverter);
    }

    @NonNull
    @Override
    public Observable<DurationData> getAsDuration(@NonNull String assetId) {
        return query(QUERY_DURATION, SqlUtils.args(assetId), cursorToDurationDataConverter);
    }

    @NonNull
    @Override
    public Observable<PersonData> getAsPerson(@NonNull String assetId) {
        return query(QUERY_PERSON, SqlUtils.args(assetId), cursorToPersonDataConverter);
    }

    @NonNull
    @Override
    public Observable<TextData> getAsTextData(@NonNull String assetId) {
        return query(QUERY_TEXT, SqlUtils.args(assetId), cursorToTextDataConverter);
    }

    @NonNull
    @Override
    public Observable<List<String>> getAvailableTourIds(@NonNull String tourSetId) {
        // Emits pid_src of every isPartOf row that points at the set, as one list.
        return query(QUERY_TOUR_IDS, SqlUtils.args(tourSetId), cursorToListStringConverter);
    }

    @NonNull
    @Override
    public Observable<String> getNodeIdByIdentifier(@NonNull String tourId, @NonNull String identifier) {
        // first gives null when no node of this tour carries the identifier.
        return query(QUERY_NODE_ID_BY_IDENTIFIER, SqlUtils.args(tourId, identifier), cursorToListStringConverter)
                .map(DbReadableTourRepository.<String>first());
    }

    @NonNull
    @Override
    public Observable<Poi> getPoi(@NonNull String tourId, @NonNull String locale, @NonNull String poiId) {
        // Arguments run tour id, POI id, locale, matching the order of the placeholders in
        // QUERY_POI.
        return query(QUERY_POI, SqlUtils.args(tourId, poiId, locale), cursorToListPoiMetadataConverter)
                .map(DbReadableTourRepository.<Poi>first())
                .flatMap(new Func1<Poi, Observable<Poi>>() {
                    @Override
                    public Observable<Poi> call(Poi poi) {
                        // A missing POI passes on as a null item, because located would call
                        // getPoiId on null. A found POI is replaced by the copy with geodata,
                        // which costs a second query per subscription.
                        return poi == null ? Observable.<Poi>just(null) : located(poi);
                    }
                });
    }

    @NonNull
    @Override
    public Observable<List<Relation>> getRelations(@NonNull String tourId, @NonNull String poiId) {
        return query(QUERY_RELATIONS, SqlUtils.args(poiId), cursorToListRelationConverter);
    }

    @NonNull
    @Override
    public Observable<TourSimpleData> getSimpleData(@NonNull String tourId, @NonNull String locale) {
        return query(QUERY_TOUR, SqlUtils.args(tourId), cursorToTourSimpleDataConverter);
    }

    @NonNull
    @Override
    public Observable<List<Poi>> getSubPoi(@NonNull String tourId, @NonNull String locale, @NonNull String poiId) {
        // Direct children of poiId within the tour, filtered by locale in the same way as the
        // other POI lookups.
        return query(QUERY_SUB_POIS, SqlUtils.args(tourId, poiId, locale), cursorToListPoiMetadataConverter);
    }

    @NonNull
    @Override
    public Observable<Asset> getTourAsset(@NonNull String tourId, @NonNull String locale, @NonNull String key) {
        // key is matched against the usage column. Of several matching assets only the first is
        // emitted, or null when none match.
        return query(QUERY_RELATED_ASSET_BY_USAGE, SqlUtils.args(tourId, key, locale), cursorToListAssetConverter)
                .map(DbReadableTourRepository.<Asset>first());
    }

    @NonNull
    @Override
    public Observable<List<Asset>> getTourAssetRelations(@NonNull String tourId, @NonNull String locale, @NonNull String assetId) {
        // The asset id binds related_pid, so this returns the assets related to that asset,
        // filtered by locale.
        return query(QUERY_RELATED_ASSETS, SqlUtils.args(assetId, locale), cursorToListAssetConverter);
    }

    @NonNull
    @Override
    public Observable<String> getTourLocale(@NonNull String tourId) {
        // The tour's language from DUBLIN_CORE, or null when the tour has no such row.
        return query(QUERY_LOCALE, SqlUtils.args(tourId), cursorToListStringConverter)
                .map(DbReadableTourRepository.<String>first());
    }

    @NonNull
    @Override
    public Observable<Asset> getTourSetAsset(@NonNull String tourSetId, @NonNull String key) {
        // Passes "%" as the locale, so assets in any language qualify and the first row wins.
        return query(QUERY_RELATED_ASSET_BY_USAGE, SqlUtils.args(tourSetId, key, "%"), cursorToListAssetConverter)
                .map(DbReadableTourRepository.<Asset>first());
    }

    @NonNull
    @Override
    public Observable<List<Asset>> getTourSetAssetRelations(@NonNull String tourSetId, @NonNull String locale, @NonNull String assetId) {
        // Runs exactly the same query and arguments as getTourAssetRelations.
        return query(QUERY_RELATED_ASSETS, SqlUtils.args(assetId, locale), cursorToListAssetConverter);
    }

    @NonNull
    @Override
    public Observable<String> inAppIdentifierFor(@NonNull String identifier) {
        // Reads the google column of IN_APP for the identifier: the first row, or null.
        return query(QUERY_IN_APP, SqlUtils.args(identifier), cursorToListStringConverter)
                .map(DbReadableTourRepository.<String>first());
    }
}
