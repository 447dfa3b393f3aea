/*
 * Reads tour, node, beacon, relation and geodata records from a SQL database and returns them as
 * RxJava Singles. Each public method wraps its query in Single.defer, so the SQL runs when the
 * Single is subscribed, not when the method is called. The private execute method hands the SQL
 * text and its positional binds to the connection manager's executor. A converter injected through
 * the constructor then turns the resulting Cursor into strings, beans or a Boolean. Lookups that
 * expect a single value keep only the first converted row through firstOrNull. geoAreasById and
 * geolocationsById share rawGeolocations, which runs one union query and yields a pair that each
 * of them splits.
 */
package io.calvaza.android.manager.tourdata.repository.toursql;

import android.database.Cursor;
import android.util.Pair;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.Beacon;
import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.NodeData;
import io.calvaza.android.manager.tourdata.models.beans.Relation;
import io.calvaza.android.manager.tourdata.repository.NodeRepository;
import io.calvaza.android.manager.tourdata.utils.SqlUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Single;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Note that all queries are one-shot and don't set up observers for data changes
 */
public class ToursqlNodeRepository implements NodeRepository {

    /**
     * Rows with a null identifier are filtered out here, so the beacon converter never receives a
     * beacon row without an identifier.
     */
    private static final String QUERY_BEACONS_BY_ID = "SELECT identifier, distance FROM BEACON where pid = ? AND identifier IS NOT NULL";
    /**
     * Takes no binds and returns each non-null, non-empty language code once, because of DISTINCT.
     */
    private static final String QUERY_LOCALES = "SELECT DISTINCT language FROM DUBLIN_CORE WHERE language IS NOT NULL AND language != ''";

    /**
     * The first bind is the tour pid and the second the node pid; hasParentInTour passes tourId
     * before id to match this order.
     */
    private static final String QUERY_HAS_PARENT_IN_TOUR = "SELECT hasParent FROM VIEW_TOUR_POI WHERE tour_pid = ? AND pid = ?";

    /**
     * A node can have several IDENTIFIER rows, but identifierByNodeId keeps only the first. With
     * no ORDER BY, that is whichever row the database returns first.
     */
    private static final String QUERY_IDENTIFIER_BY_NODE_ID = "SELECT identifier " +
            " FROM IDENTIFIER " +
            " WHERE pid = ?";


    /**
     * A null google column comes back as an empty string. A node with an IN_APP row but no SKU
     * therefore yields "", while a node with no IN_APP row at all yields null through firstOrNull.
     */
    private static final String QUERY_SKU_BY_ID = "SELECT CASE WHEN google IS NULL THEN '' ELSE google END FROM IN_APP WHERE pid = ?";

    private static final String QUERY_LOCALE_FOR_NODE = "SELECT language FROM DUBLIN_CORE WHERE pid = ?";

    /**
     * Title, subject and description each prefer the rte_ column and fall back to the dc_ column
     * when it is null or empty. For example, rte_title '' with dc_title 'Museum' gives title
     * 'Museum'. QUERY_NODE_BY_TOUR uses the same projection, so both queries feed
     * cursorToListNodeDataConverter.
     */
    private static final String QUERY_NODE_BY_ID = "SELECT pid, dc_type as type," +
            "dc_format as format," +
            "dc_date as date, " +
            "(CASE WHEN rte_title IS NULL OR rte_title = ''" +
            "    THEN dc_title" +
            "    ELSE rte_title END) AS title, " +
            " (CASE WHEN rte_subject IS NULL OR rte_subject = ''" +
            "    THEN dc_subject" +
            "    ELSE rte_subject END) AS subject, " +
            " (CASE WHEN rte_desc IS NULL OR rte_desc = ''" +
            "    THEN dc_description" +
            "    ELSE rte_desc END) AS description," +
            "    aspects," +
            "    tags " +
            " FROM NODE " +
            " WHERE pid = ?";

    /**
     * ?1 is a numbered parameter used in both halves of the UNION, so a single bound id serves
     * both views. UNION also drops rows that appear in both views.
     */
    private static final String QUERY_RAW_LOCATIONS_BY_ID = "SELECT * FROM VIEW_GEODATA WHERE pid = ?1 UNION SELECT * FROM VIEW_TRANSFORMED_GEODATA WHERE pid = ?1";

    /**
     * Language is compared with LIKE, so callers pass a pattern. A row with a null language
     * matches any pattern.
     */
    private static final String QUERY_NODE_ID_BY_IDENTIFIER = "SELECT IDENTIFIER.pid " +
            " FROM IDENTIFIER, DUBLIN_CORE " +
            " WHERE " +
            " IDENTIFIER.pid = DUBLIN_CORE.pid " +
            " AND IDENTIFIER.identifier = ? " +
            " AND (DUBLIN_CORE.language is NULL OR DUBLIN_CORE.language like ?)"; // two binds: identifier, language

    /**
     * The join condition is in the WHERE clause and tests VIEW_TOUR_POI columns. Identifiers with
     * no matching tour row are therefore dropped, just as with an inner join.
     */
    private static final String QUERY_NODE_ID_BY_IDENTIFIER_AND_TOUR_ID = "SELECT IDENTIFIER.pid " +
            " FROM IDENTIFIER LEFT JOIN " +
            " VIEW_TOUR_POI" +
            " WHERE " +
            " VIEW_TOUR_POI.tour_pid = ?" +
            " AND IDENTIFIER.pid = VIEW_TOUR_POI.pid" +
            " AND IDENTIFIER.identifier = ? " +
            " AND (VIEW_TOUR_POI.language is NULL OR VIEW_TOUR_POI.language like ?)"; // three binds: tour id, identifier, language

    /**
     * Selects nodes that are the source of an 'isPartOf' relation whose destination is the bound
     * tour id, and keeps only those with type 'WzNode'.
     */
    private static final String QUERY_NODE_BY_TOUR = "SELECT "

            + "pid, dc_type as type, dc_format as format, dc_date as date, (CASE WHEN rte_title IS NULL OR rte_title = ''"
            + "    THEN dc_title"
            + "    ELSE rte_title END) AS title, "
            + " (CASE WHEN rte_subject IS NULL OR rte_subject = ''"
            + "    THEN dc_subject"
            + "    ELSE rte_subject END) AS subject, "
            + " (CASE WHEN rte_desc IS NULL OR rte_desc = ''"
            + "    THEN dc_description"
            + "    ELSE rte_desc END) AS description,"
            + "    aspects,"
            + "    tags "
            + " FROM RELATION, NODE"
            + " WHERE relation_name = 'isPartOf'"
            + " AND pid = pid_src"
            + " AND pid_dest = ?" // <-- req TOUR_ID
            + " AND type = 'WzNode'";

    /**
     * Returns relations whose parent is the bound pid and whose language matches the pattern or is
     * null.
     */
    private static final String QUERY_RELATION_BY_ID = "SELECT * FROM VIEW_RELATIONS"
            + " WHERE PARENT_PID = ? AND (LANGUAGE LIKE ? OR LANGUAGE IS NULL)";


    /**
     * DISTINCT makes a tour pid appear once even when several of its rows match the language
     * pattern or have a null language.
     */
    private static final String QUERY_TOUR_IDS_BY_LANG = "SELECT DISTINCT node_pid as pid FROM VIEW_TOUR_ID"
            + " WHERE language like ? OR language IS NULL";

    /**
     * Tours are chosen by a substring test on the pid: every pid containing 'scenario' is returned
     * once.
     */
    private static final String QUERY_TOUR_IDS_FROM_DUBLIN_CORE = "SELECT distinct(pid) From DUBLIN_CORE WHERE pid like '%scenario%'";



    /**
     * Provides the executor through which every query in this class runs.
     */
    @NotNull
    private final DbConnectionManager dbConnectionManager;
    @NotNull
    private final Converter<Cursor, List<String>> cursorToListStringConverter;
    @NotNull
    private final Converter<Cursor, List<NodeData>> cursorToListNodeDataConverter;
    @NotNull
    private final Converter<Cursor, List<Relation>> cursorToListRelationConverter;
    @NotNull
    private final Converter<Cursor, Pair<Geolocation, List<GeoArea>>> cursorToGeoDataConverter;
    @NotNull
    private final Converter<Cursor, Boolean> cursorToBooleanConverter;
    @NotNull
    private  Converter<Cursor, List<Beacon>> cursorToListBeaconConverter;


    /**
     * Only stores the collaborators. No query runs until one of the returned Singles is
     * subscribed.
     */
    public ToursqlNodeRepository(@NotNull final DbConnectionManager dbConnectionManager,
                                 @NotNull Converter<Cursor, List<String>> cursorToListStringConverter,
                                 @NotNull Converter<Cursor, List<NodeData>> cursorToListNodeDataConverter,
                                 @NotNull Converter<Cursor, List<Relation>> cursorToListRelationConverter,
                                 @NotNull Converter<Cursor, Pair<Geolocation, List<GeoArea>>> cursorToGeoDataConverter,
                                 @NotNull Converter<Cursor, Boolean> cursorToBooleanConverter,
                                 @NotNull Converter<Cursor, List<Beacon>> cursorToListBeaconConverter) {
        this.dbConnectionManager = dbConnectionManager;
        this.cursorToListStringConverter = cursorToListStringConverter;
        this.cursorToListNodeDataConverter = cursorToListNodeDataConverter;
        this.cursorToListRelationConverter = cursorToListRelationConverter;
        this.cursorToGeoDataConverter = cursorToGeoDataConverter;
        this.cursorToBooleanConverter = cursorToBooleanConverter;
        this.cursorToListBeaconConverter = cursorToListBeaconConverter;
    }

    /**
     * Runs synchronously on the thread that subscribes to the enclosing Single and returns
     * whatever the converter builds from the cursor. The binds are positional and must follow the
     * order of the ? marks in the SQL.
     */
    private <E> E execute(@NotNull final String query,
                          @NotNull final String[] binds, final Converter<Cursor, E> cursorToSystem) {
        return dbConnectionManager.databaseExecutor().execute(SqlUtils.query(query, binds), cursorToSystem);
    }

    /**
     * For a list ["A", "B"] this emits "A". For a list that ListUtils reports as empty it emits
     * null instead of an error, so subscribers of the single-value lookups must accept null.
     */
    @NotNull
    private <E> Single<E> firstOrNull(List<E> list) {
        return Single.just(ListUtils.isNotEmpty(list) ? list.get(0) : null);
    }

    @NonNull
    private Single<Pair<Geolocation, List<GeoArea>>> rawGeolocations(@NotNull final String id) {
        return Single.defer(new Func0<Single<Pair<Geolocation, List<GeoArea>>>>() {
            @Override
            public Single<Pair<Geolocation, List<GeoArea>>> call() {
                return Single.just(execute(QUERY_RAW_LOCATIONS_BY_ID, SqlUtils.args(id), cursorToGeoDataConverter));
            }
        });
    }

    @NotNull
    @Override
    public Single<List<Beacon>> beaconsById(@NotNull final String id) {
        return Single.defer(new Func0<Single<List<Beacon>>>() {
            @Override
            public Single<List<Beacon>> call() {
                return Single.just(execute(QUERY_BEACONS_BY_ID, SqlUtils.args(id), cursorToListBeaconConverter));
            }
        });
    }

    @NotNull
    @Override
    public Single<List<String>> existingLocales() {
        return Single.defer(new Func0<Single<List<String>>>() {
            @Override
            public Single<List<String>> call() {
                return Single.just(execute(QUERY_LOCALES, SqlUtils.noArgs(), cursorToListStringConverter));
            }
        });
    }

    @NotNull
    @Override
    public Single<List<GeoArea>> geoAreasById(@NotNull final String id) {
        // Runs the full geodata query and discards the Geolocation half of the pair.
        return rawGeolocations(id).map(new Func1<Pair<Geolocation, List<GeoArea>>, List<GeoArea>>() {
            @Override
            public List<GeoArea> call(Pair<Geolocation, List<GeoArea>> pair) {
                return pair.second;
            }
        });
    }

    @NotNull
    @Override
    public Single<Geolocation> geolocationsById(@NotNull final String id) {
        // Runs the full geodata query and discards the GeoArea list half of the pair.
        return rawGeolocations(id).map(new Func1<Pair<Geolocation, List<GeoArea>>, Geolocation>() {
            @Override
            public Geolocation call(Pair<Geolocation, List<GeoArea>> pair) {
                return pair.first;
            }
        });
    }

    @NotNull
    @Override
    public Single<Boolean> hasParentInTour(@NotNull final String tourId, @NotNull final String id) {
        return Single.defer(new Func0<Single<Boolean>>() {
            @Override
            public Single<Boolean> call() {
                Boolean hasParent = execute(QUERY_HAS_PARENT_IN_TOUR, SqlUtils.args(tourId, id), cursorToBooleanConverter);
                // unboxing fails on a null result
                hasParent.booleanValue();

                // Reached only when the converter produced a non-null Boolean. A null result
                // throws inside the defer factory and reaches the subscriber as an error instead
                // of a value.
                return Single.just(hasParent);
            }
        });
    }

    @NotNull
    @Override
    public Single<String> identifierByNodeId(@NotNull final String id) {
        return Single.defer(new Func0<Single<String>>() {
            @Override
            public Single<String> call() {
                List<String> list = execute(QUERY_IDENTIFIER_BY_NODE_ID, SqlUtils.args(id),
                        cursorToListStringConverter);
                return firstOrNull(list);
            }
        });
    }

    @NotNull
    @Override
    public Single<String> inAppSkuById(@NotNull final String id) {
        return Single.defer(new Func0<Single<String>>() {
            @Override
            public Single<String> call() {
                // Gets the empty-versus-null behaviour described at QUERY_SKU_BY_ID.
                List<String> list = execute(QUERY_SKU_BY_ID, SqlUtils.args(id), cursorToListStringConverter);
                return firstOrNull(list);
            }
        });
    }

    @NotNull
    @Override
    public Single<String> localeForNode(@NotNull final String id) {
        return Single.defer(new Func0<Single<String>>() {
            @Override
            public Single<String> call() {
                List<String> list = execute(QUERY_LOCALE_FOR_NODE, SqlUtils.args(id),
                        cursorToListStringConverter);
                return firstOrNull(list);
            }
        });
    }

    @NotNull
    @Override
    public Single<NodeData> nodeById(@NotNull final String id) {
        return Single.defer(new Func0<Single<NodeData>>() {
            @Override
            public Single<NodeData> call() {
                // Takes only the first NodeData, with its text fields already resolved by the CASE
                // expressions in the query.
                List<NodeData> list = execute(QUERY_NODE_BY_ID, SqlUtils.args(id),
                        cursorToListNodeDataConverter);
                return firstOrNull(list);
            }
        });
    }

    @Deprecated
    @NotNull
    @Override
    public Single<String> nodeIdByIdentifier(@NotNull final String identifier, @NotNull final String langPattern) {
        // A pattern such as "en%" matches the languages "en" and "en_GB", and nodes with no
        // language match as well. Unlike nodeIdByIdentifierAndTourId, this lookup is not limited
        // to one tour.
        return Single.defer(new Func0<Single<String>>() {
            @Override
            public Single<String> call() {
                List<String> list = execute(QUERY_NODE_ID_BY_IDENTIFIER, SqlUtils.args(identifier, langPattern),
                        cursorToListStringConverter);
                return firstOrNull(list);
            }
        });
    }

    @NotNull
    @Override
    public Single<String> nodeIdByIdentifierAndTourId(@NotNull final String identifier,
                                                      @NotNull final String tourId,
                                                      @NotNull final String langPattern) {
        /**
         * The pattern here is used to select the tour in the proper language or general (no language)
         */

        System.out.println(QUERY_NODE_ID_BY_IDENTIFIER_AND_TOUR_ID + " PARAM : " + identifier + " tour " + tourId + " lang " + langPattern);

        // The log line above runs when this method is called, even if the Single is never
        // subscribed; the query itself waits for subscription.
        return Single.defer(new Func0<Single<String>>() {
            @Override
            public Single<String> call() {
                // The bind order is tourId, identifier, langPattern, matching the SQL rather than
                // this method's parameter order. Swapping them silently matches nothing.
                List<String> list = execute(QUERY_NODE_ID_BY_IDENTIFIER_AND_TOUR_ID,
                        SqlUtils.args(tourId, identifier, langPattern),
                        cursorToListStringConverter);

                // Logs the same value that firstOrNull emits, including null when no row matched.
                System.out.println("Nodes ids" + (ListUtils.isNotEmpty(list) ? list.get(0) : null));
                return firstOrNull(list);
            }
        });
    }

    @NotNull
    @Override
    public Single<List<NodeData>> nodesByTour(@NotNull final String tourId) {
        // Emits every node of the tour, or whatever the converter returns when there are none; no
        // first-row reduction happens here.
        return Single.defer(new Func0<Single<List<NodeData>>>() {
            @Override
            public Single<List<NodeData>> call() {
                return Single.just(execute(QUERY_NODE_BY_TOUR, SqlUtils.args(tourId), cursorToListNodeDataConverter));
            }
        });
    }

    @NotNull
    @Override
    public Single<List<Relation>> relationsById(@NotNull final String id, @NotNull final String langPattern) {
        // The bind order is the parent pid, then the language pattern.
        return Single.defer(new Func0<Single<List<Relation>>>() {
            @Override
            public Single<List<Relation>> call() {
                return Single.just(execute(QUERY_RELATION_BY_ID, SqlUtils.args(id, langPattern), cursorToListRelationConverter));
            }
        });
    }

    @Override
    @NotNull
    public Single<List<String>> tourIdsByLang(@NotNull final String langPattern) {
        // Emits the full list of matching tour pids rather than just the first one.
        return Single.defer(new Func0<Single<List<String>>>() {
            @Override
            public Single<List<String>> call() {
                return Single.just(execute(QUERY_TOUR_IDS_BY_LANG, SqlUtils.args(langPattern), cursorToListStringConverter));
            }
        });
    }

    @Override
    @NotNull
    public Single<List<String>> tourIdsFromDublinCore() {
        // Takes no binds, so every subscription returns the same pid set until the DUBLIN_CORE
        // table changes.
        return Single.defer(new Func0<Single<List<String>>>() {
            @Override
            public Single<List<String>> call() {
                return Single.just(execute(QUERY_TOUR_IDS_FROM_DUBLIN_CORE, SqlUtils.noArgs(), cursorToListStringConverter));
            }
        });
    }
}
