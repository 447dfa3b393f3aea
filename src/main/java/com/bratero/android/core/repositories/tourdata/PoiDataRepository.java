package com.bratero.android.core.repositories.tourdata;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.converters.CursorToFaqConverter;
import com.bratero.android.core.converters.CursorToFullPoiDataConverter;
import com.bratero.android.core.converters.CursorToHomePageVideoUri;
import com.bratero.android.core.converters.CursorToLightPoiDataConverter;
import com.bratero.android.core.converters.CursorToListSubPoiDataConverter;
import com.bratero.android.core.converters.CursorToLiveServerInfoConverter;
import com.bratero.android.core.converters.CursorToMediumPoiDataConverter;
import com.bratero.android.core.converters.CursorToPoiIdConverter;
import com.bratero.android.core.converters.CursorToPoiIdListConverter;
import com.bratero.android.core.converters.CursorToSpecificContentConverter;
import com.bratero.android.core.data.livetranslate.LiveServerInfo;
import com.bratero.android.core.data.locale.LocaleData;
import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.SpecificContent;
import com.bratero.android.core.data.tourdata.SubPoi;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Completable;
import rx.Observable;
import rx.Single;

public class PoiDataRepository implements CalvazaPoiRepository {

    private static final String TAG = "PoiDataRepository";
    private static final String COMMAND_CASE_INSENSITIVE = "PRAGMA case_sensitive_like=OFF;";

    @NonNull
    private final DbConnectionManager dbConnectionManager;

    @NonNull
    private final LocaleRepository localeRepository;

    /**
     * Used only by the full POI converter, which receives the provider itself rather than a
     * resolved URL.
     */
    @NonNull
    private final Provider<String> baseUrlProvider;

    public PoiDataRepository(
            @NonNull final DbConnectionManager dbConnectionManager,
            @NonNull final LocaleRepository localeRepository,
            @NonNull final Provider<String> baseUrlProvider) {
        Logger.log(Logger.Level.DEBUG, TAG, "PoiDataRepository");
        this.dbConnectionManager = dbConnectionManager;
        this.localeRepository = localeRepository;
        this.baseUrlProvider = baseUrlProvider;
    }

    /**
     * Execute a simple sql command with no return
     */
    private Completable dbCommand(final String sql) {
        Logger.log(Logger.Level.DEBUG, TAG, "dbCommand " + sql);
        // The command is deferred: nothing runs until subscription, and each new subscription runs
        // the SQL again; any exception from the executor becomes onError instead of being thrown
        // to the caller.
        return Completable.create(subscriber -> {
            try {
                dbConnectionManager.databaseExecutor()
                                   .execute(db -> db.execSQL(sql));
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Execute a select query taking SQL to perform and its arguments;
     * Converting the Cursor returned to given type
     */
    private <T> Observable<T> dbQuery(final String sql,
                                      final String[] args,
                                      final Converter<Cursor, T> converter) {

        // The arguments are logged as well, so search terms and ids appear in verbose logs.
        Logger.log(Logger.Level.VERBOSE, TAG, "dbQuery " + sql + " args=" + Arrays.toString(args));
        // Emits exactly one item, whatever the converter returns (possibly null), then completes;
        // that is why most callers filter out null before using the value. Each subscription runs
        // the query again.
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(
                        dbConnectionManager.databaseExecutor()
                                           .execute(db -> db.rawQuery(sql, args), converter)
                                  );
                subscriber.onCompleted();
            } catch (Exception e) {
                Logger.logError(TAG, "dbQuery", e);
                subscriber.onError(e);
            }
        });
    }

    @Override
    public Observable<PoiData> getCoursePoi(final String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getCoursePoi " + calvazaId);
        // Uses the query that also selects fieldsType and openingTime, but it still converts with
        // the light converter; a null result is dropped, and any error is logged and turned into
        // an empty stream, so subscribers see zero or one POI.
        return dbQuery(QUERY_BY_ID_WITHASPECT,
                new String[]{calvazaId, localeRepository.getSafeLocale()},
                new CursorToLightPoiDataConverter())
                .filter(PoiDataRepository::lambdaCoursePoiPresent)
                .onErrorResumeNext(PoiDataRepository::lambdaCoursePoiError);
    }

    @Override
    public Single<String> getHomeVideo() {
        Logger.log(Logger.Level.DEBUG, TAG, "getHomeVideo ");
        // toSingle succeeds because dbQuery emits exactly one value, even a null one; a query
        // error reaches the Single's subscriber unchanged.
        return dbQuery(QUERY_HOME_CLOSED_PARC_VIDEO,
                new String[]{},
                new CursorToHomePageVideoUri())
                .toSingle();
    }

    @Override
    public Observable<PoiData> getFullPoi(final String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getFullPoi " + calvazaId);
        // Fallback chain: if the full row converts to null or the query fails, the medium query
        // runs, and that in turn falls back to the light query. The full query inner-joins related
        // assets, so a POI with no matching asset row gets no row from it. getMediumPoi is called
        // twice here at assembly time, which builds both fallback streams (and logs) before any
        // query runs.
        return dbQuery(QUERY_BY_ID_WITH_GEOLOC_AND_ASSET,
                new String[]{calvazaId, localeRepository.getSafeLocale()},
                new CursorToFullPoiDataConverter(baseUrlProvider))
                .filter(PoiDataRepository::lambdaFullPoiPresent)
                .switchIfEmpty(getMediumPoi(calvazaId))
                .onErrorResumeNext(getMediumPoi(calvazaId));
    }

    @Override
    public Observable<LiveServerInfo> getLiveTranslateInfo(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "getLiveTranslateInfo " + pid);
        // Takes no locale, and unlike most lookups here it lets errors through to the subscriber.
        return dbQuery(QUERY_LIVE_TRANSLATE_INFO,
                new String[]{pid},
                new CursorToLiveServerInfoConverter())
                .filter(PoiDataRepository::lambdaLiveInfoPresent);
    }

    @Override
    public Observable<PoiData> getLightPoi(final String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getLightPoi " + calvazaId);
        // Errors become an empty stream, so the list and search methods that flatMap through this
        // silently drop any id whose POI is missing, null or fails to load.
        return dbQuery(QUERY_BY_ID,
                new String[]{calvazaId, localeRepository.getSafeLocale()},
                new CursorToLightPoiDataConverter())
                .filter(PoiDataRepository::lambdaLightPoiPresent)
                .onErrorResumeNext(Observable.empty());
    }

    @Override
    public Observable<List<PoiData>> getLiveTranslatePoiList() {
        Logger.log(Logger.Level.DEBUG, TAG, "getLiveTranslatePoiList");
        // Ids come from the live-translate query; each is resolved to a light POI and toList
        // gathers them, giving an empty list when no id matches.
        return dbQuery(QUERY_ALL_LIVE_TRANSLATE_POI,
                new String[]{localeRepository.getSafeLocale()},
                new CursorToPoiIdListConverter())
                .flatMapIterable(PoiDataRepository::lambdaAsIterableLiveTranslate)
                .flatMap(this::getLightPoi)
                .toList();
    }

    @Override
    public Single<String> getLocalizedPoiId(final String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getLocalizedPoiId " + calvazaId);
        // French is treated as the base locale: the given id is returned as is, with no query.
        if (localeRepository.getSafeLocale().equals(LocaleData.FRENCH.localeString)) {
            return Single.just(calvazaId);
        }
        // For any other locale, looks up a child node of the given id in that language; the SQL
        // keeps at most one row.
        return dbQuery(QUERY_LOCALIZED_POI,
                new String[]{calvazaId, localeRepository.getSafeLocale()},
                new CursorToPoiIdConverter())
                .toSingle();
    }

    @Override
    public Single<String> getParentPoiId(final String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getParentPoiId " + calvazaId);
        // Errors, including a failed lookup, reach the Single's subscriber.
        return dbQuery(QUERY_PARENT_POI,
                new String[]{calvazaId},
                new CursorToPoiIdConverter())
                .toSingle();
    }

    @Override
    public Observable<List<PoiData>> getPoiListByTourTag(final String tourTag) {
        Logger.log(Logger.Level.DEBUG, TAG, "getPoiListByTourTag");
        return dbQuery(QUERY_TAGGED_TOUR_POIS,
                new String[]{tourTag, localeRepository.getSafeLocale()},
                new CursorToPoiIdListConverter())
                .flatMapIterable(PoiDataRepository::lambdaAsIterableByTourTag)
                .flatMap(this::getLightPoi)
                .toList();
    }

    @Override
    public Observable<List<PoiData>> getPoiListWithTags(final List<String> tags) {
        Logger.log(Logger.Level.DEBUG, TAG, "getPoiListWithTag");
        // Builds an OR of substring matches on poi.tags. For tags ["a","b"] the filter is two
        // "poi.tags LIKE ?" clauses joined by OR, and the args are [locale, "%a%", "%b%"]. The
        // plain ? placeholders bind in order, and the locale comes first because QUERY_TAG's own ?
        // precedes the appended ones.
        String filters = "";
        final List<String> args = new ArrayList<>();
        args.add(localeRepository.getSafeLocale());
        for (final String tag : tags) {
            // OR is added only between clauses, never before the first one.
            if (!TextUtils.isEmpty(filters)) {
                filters = filters + " OR ";
            }
            filters += " poi.tags LIKE ? ";
            args.add("%" + tag + "%");
        }
        // With an empty tag list no AND clause is added, so every POI in the locale (or with no
        // language) is returned.
        return dbQuery(!TextUtils.isEmpty(filters) ? QUERY_TAG + " AND ( " + filters + " ) " : QUERY_TAG,
                args.toArray(new String[0]),
                new CursorToPoiIdListConverter())
                .flatMapIterable(PoiDataRepository::lambdaAsIterableWithTags)
                .flatMap(this::getLightPoi)
                .toList();
    }

    @Override
    public Observable<SpecificContent> getSpecificContent(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "getSpecificContent " + pid);
        // No null filter or error handling here, so a null conversion or a failure reaches the
        // subscriber.
        return dbQuery(QUERY_SPECIFIC_CONTENT,
                new String[]{pid},
                new CursorToSpecificContentConverter());
    }

    @Override
    public Observable<List<SubPoi>> getSubPoi(String pid) {
        Logger.log(Logger.Level.DEBUG, TAG, "calvazaParentId " + pid);
        // Null lists are dropped and errors are logged, then replaced by an empty stream.
        return dbQuery(QUERY_SUB_POI,
                new String[]{pid},
                new CursorToListSubPoiDataConverter())
                .filter(PoiDataRepository::lambdaSubPoiListPresent)
                .doOnError(PoiDataRepository::lambdaLogSubPoiError)
                .onErrorResumeNext(Observable.empty());
    }

    @Override
    public Single<PoiData> tagSearch(String query) {
        Logger.log(Logger.Level.DEBUG, TAG, "tagSearch " + query);
        // ?2 is numbered because QUERY_SEARCH binds the locale as ?1; the query is the second
        // argument.
        String request = QUERY_SEARCH + " AND tags LIKE ?2";
        return dbCommand(COMMAND_CASE_INSENSITIVE)
                .andThen(dbQuery(request, new String[]{localeRepository.getSafeLocale(), "%" + query + "%"}, new CursorToPoiIdListConverter()))
                .flatMapIterable(PoiDataRepository::lambdaAsIterableTagSearch)
                .flatMap(this::getLightPoi)
                .firstOrDefault(null)
                .toSingle();
    }

    @Override
    public Observable<List<PoiData>> textSearch(String query) {
        Logger.log(Logger.Level.DEBUG, TAG, "textSearch " + query);
        // Splitting is on single spaces. A query of only spaces such as "  " splits to an empty
        // array, so no filter is added and every POI in the locale matches. An empty query ""
        // splits to [""], which gives the pattern "%%" and also matches everything.
        final String[] split = query.split(" ");
        final List<String> args = new ArrayList<>();
        args.add(localeRepository.getSafeLocale());
        String request = QUERY_SEARCH;
        if (split.length > 0) {
            String filters = "";
            for (String item : split) {
                if (!TextUtils.isEmpty(filters)) {
                    filters = filters + " OR ";
                }
                args.add("%" + item + "%");
                // After the add, args.size() equals the 1-based position of the new argument, so
                // the numbered ?N refers to it. For "old town" the args are [locale, "%old%",
                // "%town%"], and the filter tests title and description against ?2, OR against ?3.
                final int index = args.size();
                filters += " poi.title LIKE ?" + index + " OR poi.description LIKE ?" + index + " ";
            }
            request = QUERY_SEARCH + " AND ( " + filters + " )";
        }
        return dbCommand(COMMAND_CASE_INSENSITIVE)
                .andThen(dbQuery(request, args.toArray(new String[0]), new CursorToPoiIdListConverter()))
                .flatMapIterable(PoiDataRepository::lambdaAsIterableTextSearch)
                .flatMap(this::getLightPoi)
                .filter(PoiDataRepository::lambdaTextSearchMatch)
                .toList();
    }

    @Override
    public Observable<List<FAQGroup>> getFaq(){
        Logger.log(Logger.Level.DEBUG, TAG, "getFaq");
        // Errors are logged and replaced by an empty stream, so a subscriber gets either one list
        // or nothing.
        return dbQuery(QUERY_FAQ_PIDS,
                new String[]{localeRepository.getSafeLocale()},
                new CursorToFaqConverter())
                .onErrorResumeNext(PoiDataRepository::lambdaFaqError);
    }

    /**
     * A null list from the converter is treated as absent.
     */
    private static Boolean lambdaSubPoiListPresent(List<SubPoi> list) {
        return list != null;
    }

    /**
     * Identity adapter that lets flatMapIterable turn the id list into a stream of ids; the four
     * adapters below do the same for their own callers.
     */
    private static Iterable<String> lambdaAsIterableWithTags(List<String> list) {
        return list;
    }

    private static Iterable<String> lambdaAsIterableTextSearch(List<String> list) {
        return list;
    }

    private static Iterable<String> lambdaAsIterableTagSearch(List<String> list) {
        return list;
    }

    private static Iterable<String> lambdaAsIterableByTourTag(List<String> list) {
        return list;
    }

    private static Iterable<String> lambdaAsIterableLiveTranslate(List<String> list) {
        return list;
    }

    /**
     * Logs only; the error still flows on to onErrorResumeNext in getSubPoi.
     */
    private static void lambdaLogSubPoiError(Throwable throwable) {
        Logger.log(Logger.Level.ERROR, TAG, "subpoi", throwable);
    }

    /**
     * True for every non-FAQ POI, and for a FAQ POI only when it has a parent.
     */
    private static Boolean lambdaTextSearchMatch(PoiData poiData) {
        return poiData.getTourType() != TourType.FAQ || poiData.hasParent();
    }

    private static Boolean lambdaCoursePoiPresent(PoiData poiData) {
        return poiData != null;
    }

    /**
     * Logs the error and completes empty, so getCoursePoi never fails its subscriber.
     */
    private static Observable<PoiData> lambdaCoursePoiError(Throwable throwable) {
        Logger.log(Logger.Level.ERROR, TAG, "error:  " + throwable);
        return Observable.empty();
    }

    private static Observable<List<FAQGroup>> lambdaFaqError(Throwable throwable) {
        Logger.log(Logger.Level.ERROR, TAG, "error:  " + throwable);
        return Observable.empty();
    }

    /**
     * The present-checks here drop the null that dbQuery emits when a converter finds nothing
     * usable.
     */
    private static Boolean lambdaFullPoiPresent(PoiData poiData) {
        return poiData != null;
    }

    private static Boolean lambdaMediumPoiPresent(PoiData poiData) {
        return poiData != null;
    }

    private static Boolean lambdaLiveInfoPresent(LiveServerInfo liveServerInfo) {
        return liveServerInfo != null;
    }

    private static Boolean lambdaLightPoiPresent(PoiData poiData) {
        return poiData != null;
    }

    /**
     * Middle step of getFullPoi's fallback: it adds principal coordinates but no assets, and falls
     * back to getLightPoi on a null result or an error.
     */
    private Observable<PoiData> getMediumPoi(String calvazaId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getMediumPoi " + calvazaId);
        return dbQuery(QUERY_BY_ID_WITH_GEOLOC,
                new String[]{calvazaId, localeRepository.getSafeLocale()},
                new CursorToMediumPoiDataConverter())
                .filter(PoiDataRepository::lambdaMediumPoiPresent)
                .switchIfEmpty(getLightPoi(calvazaId))
                .onErrorResumeNext(getLightPoi(calvazaId));
    }

    /**
     * Binds the pid only; every column of the live-translate row is left for the converter to
     * read.
     */
    private static final String QUERY_LIVE_TRANSLATE_INFO =
            "SELECT * " +
            "FROM LIVE_TRANSLATE lt " +
            "WHERE lt.pid = ?";
    /**
     * Only POIs with the LIVE_TRANSLATE aspect and a non-empty show id; the single ? is the
     * locale.
     */
    private static final String QUERY_ALL_LIVE_TRANSLATE_POI =
            "SELECT  poi.pid AS pid " +
            " FROM VIEW_TOUR_POI poi " +
                    "INNER JOIN LIVE_TRANSLATE lt ON poi.pid = lt.pid " +
            " WHERE (poi.language = ? OR poi.language IS NULL) " +
            " AND poi.aspects LIKE '%LIVE_TRANSLATE%' " +
            " AND lt.show_id IS NOT NULL AND lt.show_id != '' ";
    /**
     * ?1 is the pid and ?2 the locale. The inner joins require a DUBLIN_CORE row and a tour TAGS
     * row, while the left join leaves duration NULL when no specific content exists. DISTINCT
     * applies to the whole selected row, not only to pid.
     */
    private static final String QUERY_BY_ID =
            "SELECT DISTINCT(poi.pid) AS pid, " +
            " poi.title AS title, " +
            " poi.subject AS subtitle, " +
            " poi.description AS description, " +
            " poi.tags AS tags, " +
            " poi.language AS language, " +
            " poi.hasParent AS hasParent, " +
            " dc.source AS marker, " +
            " tour.tags AS tour, " +
            " tour.pid AS tourPid, " +
            " spec.duration AS duration " +
            " FROM VIEW_TOUR_POI poi " +
                    "INNER JOIN DUBLIN_CORE dc ON dc.pid = poi.pid " +
                    " INNER JOIN TAGS tour ON tour.pid = poi.tour_pid " +
                    " LEFT OUTER JOIN PDFSPECIFICCONTENT spec ON spec.pid = poi.pid " +
            " WHERE poi.pid = ?1 " +
            " AND (poi.language = ?2 OR poi.language IS NULL)";

    /**
     * Same as QUERY_BY_ID, plus the fields type and opening time from specific content.
     */
    private static final String QUERY_BY_ID_WITHASPECT =
            "SELECT DISTINCT(poi.pid) AS pid, " +
            " poi.title AS title, " +
            " poi.subject AS subtitle, " +
            " poi.description AS description, " +
            " poi.tags AS tags, " +
            " poi.language AS language, " +
            " poi.hasParent AS hasParent, " +
            " dc.source AS marker, " +
            " tour.tags AS tour, " +
            " tour.pid AS tourPid, " +
            " spec.duration AS duration, " +
            " spec.fields_type AS fieldsType, "+
            " spec.opening_time AS openingTime "+
            " FROM VIEW_TOUR_POI poi " +
            "INNER JOIN DUBLIN_CORE dc ON dc.pid = poi.pid " +
            " INNER JOIN TAGS tour ON tour.pid = poi.tour_pid " +
            " LEFT OUTER JOIN PDFSPECIFICCONTENT spec ON spec.pid = poi.pid " +
            " WHERE poi.pid = ?1 " +
            " AND (poi.language = ?2 OR poi.language IS NULL)";

    /**
     * The join condition sits in the WHERE clause: it links relations whose source pid contains
     * "inventory" and whose name marks a video, to the destination asset's URI.
     */
    private static final String QUERY_HOME_CLOSED_PARC_VIDEO =
            "SELECT DISTINCT(asset.uri) " +
            "from relation as rel " +
            "join VIEW_RELATED_ASSET as asset " +
            "where rel.pid_src like \"%inventory%\" " +
            "and rel.relation_name = \"relationForPlayVideo\" " +
            "and rel.pid_dest= asset.pid";

    /**
     * The left join gives NULL geo columns for a POI with no position, and the IS NULL branch
     * keeps such POIs. A POI that has only non-principal positions gets no row.
     */
    private static final String QUERY_BY_ID_WITH_GEOLOC =
            "SELECT DISTINCT(poi.pid) AS pid, " +
            " poi.title AS title, " +
            " poi.subject AS subtitle, " +
            " poi.description AS description, " +
            " poi.tags AS tags, " +
            " poi.language AS language, " +
            " poi.hasParent AS hasParent, " +
            " dc.source AS marker, " +
            " tour.tags AS tour, " +
            " tour.pid AS tourPid, " +
            " geo.lat AS latitude, " +
            " geo.lng AS longitude, " +
            " spec.duration AS duration " +
            " FROM VIEW_TOUR_POI poi " +
                    "INNER JOIN DUBLIN_CORE dc ON dc.pid = poi.pid " +
                    " INNER JOIN TAGS tour ON tour.pid = poi.tour_pid " +
                    " LEFT OUTER JOIN GEOPOSITION geo ON geo.pid = poi.pid " +
                    " LEFT OUTER JOIN PDFSPECIFICCONTENT spec ON spec.pid = poi.pid " +
            " WHERE poi.pid = ?1 " +
            " AND (geo.principal = 1 OR geo.principal IS NULL) " +
            "AND (poi.language = ?2 OR poi.language IS NULL)";
    /**
     * The asset join can return several rows for one POI, one per asset, restricted to default,
     * original or unspecified transformations and ordered by usage and then transformation for the
     * converter.
     */
    private static final String QUERY_BY_ID_WITH_GEOLOC_AND_ASSET =
            "SELECT DISTINCT(poi.pid) AS pid, " +
            " poi.title AS title, " +
            " dc.spatial AS spatial, " +
            " poi.subject AS subtitle, " +
            " poi.description AS description, " +
            " poi.tags AS tags, " +
            " poi.language AS language, " +
            " poi.hasParent AS hasParent, " +
            " dc.source AS marker, " +
            " tour.tags AS tour, " +
            " tour.pid AS tourPid, " +
            " poiAsset.uri AS assetUri, " +
            " poiAsset.transformation AS assetTransformation, " +
            " poiAsset.relation AS assetRelation, " +
            " poiAsset.usage AS assetUsage, " +
            " poiAsset.title AS assetTitle, " +
            " geo.lat AS latitude, " +
            " geo.lng AS longitude, " +
            " spec.duration AS duration " +
            " FROM VIEW_TOUR_POI poi " +
                    "INNER JOIN DUBLIN_CORE dc ON dc.pid = poi.pid " +
                    " INNER JOIN TAGS tour ON tour.pid = poi.tour_pid " +
                    " LEFT OUTER JOIN GEOPOSITION geo ON geo.pid = poi.pid " +
                    " INNER JOIN VIEW_RELATED_TRANSFORMED_ASSET poiAsset ON poiAsset.related_pid = poi.pid " +
                    " LEFT OUTER JOIN PDFSPECIFICCONTENT spec ON spec.pid = poi.pid " +
            " WHERE poi.pid = ?1 " +
            " AND (geo.principal = 1 OR geo.principal IS NULL) " +
            "AND (poi.language = ?2 OR poi.language IS NULL) " +
            "AND (poiAsset.transformation = 'default' OR poiAsset.transformation = 'original' OR poiAsset.transformation IS NULL) " +
            " ORDER BY poiAsset.usage, poiAsset.transformation ";
    /**
     * Without LIMIT 1, several children in the same language could make the converter see more
     * than one row.
     */
    private static final String QUERY_LOCALIZED_POI =
            " SELECT node_pid AS pid " +
            "FROM VIEW_RELATIONS " +
            "WHERE parent_pid=?1 AND language=?2 LIMIT 1";
    /**
     * Maps a sub-POI to its parent through the sub-POI view.
     */
    private static final String QUERY_PARENT_POI =
            "SELECT parent_pid AS pid " +
            "FROM VIEW_SUB_POI subPoi " +
            "WHERE subPoi.pid = ?";
    /**
     * Children are DUBLIN_CORE rows linked from ?1 by a hasNode relation, ordered by their spatial
     * value.
     */
    private static final String QUERY_SUB_POI =
            "SELECT dc.pid as pid, " +
            "dc.title as dcTitle, " +
            "dc.subject as dcSubject, " +
            "dc.description as dcDescription, " +
            "dc.type as dcType, " +
            "dc.spatial as dcSpatial " +
            "from DUBLIN_CORE as dc " +
            "join RELATION as rel " +
            "where rel.relation_name = 'hasNode' and rel.pid_src = ?1 and rel.pid_dest = dc.pid " +
            "order by dc.spatial";
    private static final String QUERY_SPECIFIC_CONTENT =
            "SELECT * " +
            "FROM PDFSPECIFICCONTENT spec " +
            "WHERE spec.pid = ?";
    /**
     * The tour tag must equal ?1 exactly, unlike the LIKE matching in getPoiListWithTags.
     */
    private static final String QUERY_TAGGED_TOUR_POIS =
            "SELECT  poi.pid AS pid " +
            " FROM  VIEW_TOUR tour " +
                    " INNER JOIN VIEW_TOUR_POI poi ON tour.pid = poi.tour_pid " +
            " WHERE tour.tags = ?1 " +
            " AND (poi.language = ?2 OR poi.language IS NULL)";
    /**
     * Uses a plain ? so that getPoiListWithTags can append more plain ? clauses that bind in
     * order.
     */
    private static final String QUERY_TAG =
            "SELECT poi.pid AS pid " +
                    " FROM VIEW_TOUR_POI poi " +
                    " WHERE (poi.language = ? OR poi.language IS NULL) ";

    /**
     * The locale is ?1, so callers append numbered parameters starting at ?2.
     */
    private static final String QUERY_SEARCH =
            "SELECT  DISTINCT(poi.pid) AS pid, " +
            " poi.title AS title, " +
            " poi.description AS description, " +
            " poi.language AS language " +
            " FROM VIEW_TOUR_POI poi " +
            " WHERE (poi.language = ?1 OR poi.language IS NULL) ";

    /**
     * Gives one row per top-level POI in a tour tagged 'faq' and each child linked by hasNode, as
     * parent and child pid pairs.
     */
    private static final String QUERY_FAQ_PIDS =
                    "SELECT  poi.pid as parentPid, " +
                    " rel.pid_dest as childPid " +
                    " FROM VIEW_TOUR_POI poi " +
                    " INNER JOIN TAGS tour_tags ON tour_tags.pid = poi.tour_pid " +
                    "INNER JOIN DUBLIN_CORE dc ON dc.pid = poi.pid " +
                    " INNER JOIN RELATION rel on poi.pid = pid_src and rel.relation_name = 'hasNode' " +
                    " WHERE (poi.language = ?1 OR poi.language IS NULL) and tour_tags.tags  = 'faq' and poi.hasParent = 0 ";
}
