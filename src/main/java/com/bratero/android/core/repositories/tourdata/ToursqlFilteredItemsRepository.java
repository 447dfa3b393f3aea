/*
 * Builds the list of POI items shown by the filter view from the local tour database. getAll binds
 * the safe locale and the currently selected POI id into one query and runs it through dbQuery. A
 * converter that holds the filter, bookmark, course and visited repositories then turns the cursor
 * into PoiItem objects. The query result is emitted once and wrapped as a Single.
 */
package com.bratero.android.core.repositories.tourdata;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bratero.android.core.converters.CursorToFilteredPoiItemListConverter;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.course.CourseRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;

import java.util.List;

import rx.Observable;
import rx.Single;

public class ToursqlFilteredItemsRepository implements FilteredItemsRepository {

    private static final String TAG = ToursqlFilteredItemsRepository.class.getSimpleName();

    /**
     * Joins each tour POI with its Dublin Core row, its tour's tags and its principal geoposition,
     * so POIs lacking any of these are left out. Rows are kept when they are in language ?1 or
     * have no language, and isSelected is 1 only for the pid bound to ?2. DISTINCT applies to the
     * whole selected row, not only to pid.
     */
    private static final String QUERY_ALL =
            "SELECT DISTINCT(poi.pid) AS pid, " +
                    " poi.title AS title, " +
                    " poi.subject AS subject, " +
                    " dc.source AS marker, " +
                    " poi.tags AS tags, " +
                    " poi.language, " +
                    " tour.tags AS tour, " +
                    " tour.pid AS tourPid, " +
                    " geo.lat AS latitude, " +
                    " geo.lng AS longitude, " +
                    " (CASE WHEN poi.pid = ?2 THEN 1 ELSE 0 END) AS isSelected " +
                    " FROM " +
                    " VIEW_TOUR_POI poi, " +
                    " DUBLIN_CORE dc, " +
                    " TAGS tour, " +
                    " GEOPOSITION geo " +
                    " WHERE dc.pid = poi.pid " +
                    " AND tour.pid = poi.tour_pid " +
                    " AND geo.pid = poi.pid " +
                    " AND geo.principal = 1 " +
                    " AND (poi.language = ?1 OR poi.language is null)";

    @NonNull
    private final DbConnectionManager dbConnectionManager;
    @NonNull
    private final FilterRepository filterRepository;
    @NonNull
    private final BookmarksRepository bookmarksRepository;
    @NonNull
    private final CourseRepository courseRepository;
    @NonNull
    private final LocaleRepository localeRepository;

    @NonNull
    private final VisitedRepository visitedRepository;

    public ToursqlFilteredItemsRepository(@NonNull final DbConnectionManager dbConnectionManager,
                                          @NonNull final FilterRepository filterRepository,
                                          @NonNull final BookmarksRepository bookmarksRepository,
                                          @NonNull final CourseRepository courseRepository,
                                          @NonNull final LocaleRepository localeRepository,
                                          @NonNull final VisitedRepository visitedRepository) {
        this.dbConnectionManager = dbConnectionManager;
        this.filterRepository = filterRepository;
        this.bookmarksRepository = bookmarksRepository;
        this.courseRepository = courseRepository;
        this.localeRepository = localeRepository;
        this.visitedRepository = visitedRepository;
    }

    /**
     * Defers the query until subscription, emits one converted result and completes; a failure is
     * logged and then passed to onError rather than thrown.
     */
    private <T> Observable<T> dbQuery(final String query, final String[] params, final Converter<Cursor, T> converter) {
        Logger.log(Logger.Level.VERBOSE, TAG, "dbQuery " + query);
        return Observable.create(subscriber -> {
            try {
                final T result = dbConnectionManager.databaseExecutor()
                        .execute(database -> database.rawQuery(query, params), converter);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                Logger.logError(TAG, "dbQuery", e);
                subscriber.onError(e);
            }
        });
    }

    /**
     * Returns the selected POI id, or the text null when StringUtils.isNotEmpty rejects it.
     * Binding that text keeps the argument array free of Java nulls, and with it isSelected is 0
     * for every row unless some pid is exactly that text.
     */
    @NonNull
    private String sqlSelectedId() {
        final String selectedPid = filterRepository.getSelectedPoiId();
        if (StringUtils.isNotEmpty(selectedPid)) {
            return selectedPid;
        } else {
            return "null";
        }
    }

    @Override
    public Single<List<PoiItem>> getAll() {
        // Argument order matters: the locale fills ?1 and the selected id fills ?2. toSingle fits
        // because a successful dbQuery emits exactly one item before completing.
        return dbQuery(QUERY_ALL, new String[]{localeRepository.getSafeLocale(), sqlSelectedId()}, new CursorToFilteredPoiItemListConverter(filterRepository, bookmarksRepository, courseRepository, visitedRepository))
                .toSingle();
    }

}
