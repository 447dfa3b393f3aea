/*
 * Builds the list of points of interest to show from cursor rows, keeping a row only when
 * isFiltered returns true for it. The selected user filter, the visited-filter flag and the course
 * steps are read from their repositories once, before the row loop. For each row, isFiltered uses
 * the pid, tour type and comma-separated tags, and it also asks the bookmarks and visited
 * repositories. Each kept row becomes a PoiItem whose initial index is its cursor position.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.course.CourseStep;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.UserFilter;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.course.CourseRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;
import com.bratero.android.utils.CursorUtils;

import io.calvaza.android.common.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Converts a {@link Cursor} into a {@link List} of {@link PoiItem}.
 */

public class CursorToFilteredPoiItemListConverter implements Converter<Cursor, List<PoiItem>> {

    //region Fields
    @NonNull
    private final FilterRepository filterRepository;
    @NonNull
    private final BookmarksRepository bookmarksRepository;
    @NonNull
    private final CourseRepository courseRepository;
    @NonNull
    private final VisitedRepository visitedRepository;
    //endregion

    //region Constructor
    public CursorToFilteredPoiItemListConverter(
            @NonNull final FilterRepository filterRepository,
            @NonNull final BookmarksRepository bookmarksRepository,
            @NonNull final CourseRepository courseRepository,
            @NonNull final VisitedRepository visitedRepository
    ) {
        this.filterRepository = filterRepository;
        this.bookmarksRepository = bookmarksRepository;
        this.courseRepository = courseRepository;
        this.visitedRepository = visitedRepository;
    }
    //endregion

    private boolean isFiltered(
            final Cursor cursor,
            final UserFilter userFilter,
            final TourType tourType,
            final List<String> tags,
            final String pid,
            final List<CourseStep> coursePids,
            final boolean isVisitedFilter
    ) {
        // Rows flagged isSelected == 1 are kept regardless of the user filter, subject only to the
        // visited check.
        if (CursorUtils.intFor(cursor, "isSelected") == 1) {
            return needToFilterVisitedPoi(isVisitedFilter, pid);
        }
        // The rules are checked in order and the first match decides. Every match returns the same
        // visited check, so the order only affects how much work is done.
        if (userFilter.contains(tourType, tags.toArray(new String[]{}))) {
            return needToFilterVisitedPoi(isVisitedFilter, pid);
        }
        // The bookmarks repository is queried only when the bookmarks quick filter is selected.
        if (userFilter.contains(QuickFilter.BOOKMARKS)) {
            if (bookmarksRepository.isBookmarked(pid)) {
                return needToFilterVisitedPoi(isVisitedFilter, pid);
            }
        }
        if (userFilter.contains(QuickFilter.VISIT)) {
            // A pid matches when it is the origin or destination of any course step. With no
            // course steps this rule never matches.
            for (final CourseStep coursePidInterface : coursePids) {
                if (TextUtils.equals(coursePidInterface.destinationPid, pid)
                        || TextUtils.equals(coursePidInterface.originPid, pid)
                ) {
                    return needToFilterVisitedPoi(isVisitedFilter, pid);
                }
            }
        }
        // No inclusion rule matched, so the row is dropped.
        return false;
    }

    private boolean needToFilterVisitedPoi(boolean isVisitedFilter, String pid) {
        // With the visited filter on, every matched poi is kept. With it off, visited pois are
        // dropped, so a visited pid returns false and is excluded.
        if (isVisitedFilter) {
            return true;
        } else {
            return !visitedRepository.isVisited(pid);
        }
    }

    @Override
    public List<PoiItem> convert(final Cursor cursor) {
        final List<PoiItem> poiItems = new ArrayList<>();

        final UserFilter userFilter = filterRepository.getSelectedFilter();
        final boolean isVisitedFilter = filterRepository.isVisitedFilter();

        final List<CourseStep> courseFilterSteps = courseRepository.getCourseFilterSteps();

        while (cursor.moveToNext()) {
            final String pid = CursorUtils.stringFor(cursor, "pid");
            final String iconText = CursorUtils.iconTextFor(cursor);
            final TourType tourType = TourType.tourTypeFor(CursorUtils.stringFor(cursor, "tour"));
            // Splitting an empty tags column gives one empty-string tag. Arrays.asList makes the
            // tag list fixed-size.
            final List<String> tags = Arrays.asList(CursorUtils.stringFor(cursor, "tags").split(","));

            // A true result means the row is kept.
            if (isFiltered(cursor, userFilter, tourType, tags, pid, courseFilterSteps, isVisitedFilter)) {
                // The initial index is the cursor position, which also counts dropped rows. For
                // example, the third row kept after one dropped row still gets index 2.
                poiItems.add(PoiItem.Builder
                        .poiItem()
                        .withPoiId(pid)
                        .withTags(tags)
                        .withTourId(CursorUtils.stringFor(cursor, "tourPid"))
                        .withTourTag(tourType.tag())
                        .withTitle(CursorUtils.stringFor(cursor, "title"))
                        .withSubTitle(CursorUtils.stringFor(cursor, "subject"))
                        .withLatitude(CursorUtils.doubleFor(cursor, "latitude"))
                        .withLongitude(CursorUtils.doubleFor(cursor, "longitude"))
                        .withIconText(iconText)
                        .withInitialIndex(cursor.getPosition())
                        .build()
                );
            }
        }
        return poiItems;
    }
}
