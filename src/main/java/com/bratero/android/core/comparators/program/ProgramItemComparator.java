/*
 * Orders show/POI pairs for the program list according to the filter held by the program
 * repository, which is read again on every comparison. The CHECKED, UNCHECKED and BOOKMARKED
 * filters lift the matching POIs to the front. The NEXT filter ranks shows by their next session
 * relative to a reference moment fixed in the constructor. Ties, and any other filter, fall back
 * to the injected POI comparator.
 */
package com.bratero.android.core.comparators.program;

import android.text.format.DateUtils;
import android.util.Pair;

import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.program.ProgramRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.functions.Func2;

public class ProgramItemComparator implements Func2<Pair<Show, PoiData>, Pair<Show, PoiData>, Integer> {

    /**
     * Under NEXT, a lower state value sorts first, so these numbers set the order of the sections.
     */
    private static final int STATE_RUNNING_SOON = 0;
    private static final int STATE_IMMERSIVE_RUNNING = 1;
    private static final int STATE_RUNNING_LATER = 2;
    private static final int STATE_NOT_RUNNING_ANYMORE = 3;

    private final Date startingDate;

    private final ProgramRepository programRepository;
    private final BookmarksRepository bookmarksRepository;
    private final VisitedRepository visitedRepository;

    /**
     * Set when the chosen date is not today, and NEXT then sorts only by next session start
     * instead of by state.
     */
    private boolean sortOnStart = false;

    public ProgramItemComparator(Date date, ProgramRepository programRepository,
                                 BookmarksRepository bookmarksRepository, VisitedRepository visitedRepository) {

        final Calendar beginning = Calendar.getInstance(Locale.FRANCE);

        // For today the reference is the current moment; for another day it is that day's start,
        // e.g. 15:42 on that day becomes 00:00:00.
        if (!DateUtils.isToday(date.getTime())) {
            beginning.setTime(date);
            beginning.set(Calendar.HOUR_OF_DAY, 0);
            beginning.set(Calendar.MINUTE, 0);
            beginning.set(Calendar.SECOND, 0);
            sortOnStart = true;
        }

        startingDate = beginning.getTime();

        this.programRepository = programRepository;
        this.bookmarksRepository = bookmarksRepository;
        this.visitedRepository = visitedRepository;
    }

    private long nextStartFor(Show show) {

        final Session next = show.getFirstAvailableAfter(startingDate);

        // A show with no remaining session gets 0, so it sorts before any show with a real start
        // time.
        return next == null ? 0 : next.startDate().getTime();
    }

    private int stateFor(Show show) {

        final Session next = show.getFirstAvailableAfter(startingDate);

        if (next == null) {
            return STATE_NOT_RUNNING_ANYMORE;
        }

        // A session is open-ended when its end text is null or blank, and notEndedYet holds only
        // for a session that has not started but whose sort opening date is already past the
        // reference moment.
        final boolean noEndYet = next.end == null || next.end.trim().length() == 0;
        final boolean havingStartedYet = next.startDate().before(startingDate);
        final boolean notEndedYet = !havingStartedYet && next.sortOpeningDate().before(startingDate);

        // E.g. open-ended and not yet started with its opening date passed gives RUNNING_SOON (0),
        // a session with an end that has already started gives IMMERSIVE_RUNNING (1), other
        // open-ended sessions give RUNNING_LATER (2), and everything else gives 3.
        if (noEndYet && notEndedYet) {
            return STATE_RUNNING_SOON;
        }
        else if (!noEndYet && havingStartedYet) {
            return STATE_IMMERSIVE_RUNNING;
        }
        else if (noEndYet) {
            return STATE_RUNNING_LATER;
        }

        return STATE_NOT_RUNNING_ANYMORE;
    }

    @Override
    public Integer call(Pair<Show, PoiData> lhs, Pair<Show, PoiData> rhs) {

        final ProgramFilter programFilter = programRepository.getProgramFilter();

        switch (programFilter) {
            case CHECKED:
            case UNCHECKED: {

                final boolean lhsState = visitedRepository.isVisited(lhs.second.getPoiId());
                final boolean rhsState = visitedRepository.isVisited(rhs.second.getPoiId());

                if (lhsState != rhsState) {

                    // Under CHECKED the visited side comes first, and under UNCHECKED the
                    // unvisited side does, e.g. UNCHECKED with only rhs visited returns -1.
                    if ((lhsState && programFilter == ProgramFilter.CHECKED) ||
                            (rhsState && programFilter == ProgramFilter.UNCHECKED)) {
                        return -1;
                    }

                    return 1;
                }

                return ComparatorInjector.poiDataComparator().call(lhs.second, rhs.second);
            }
            case BOOKMARKED: {

                final boolean lhsState = bookmarksRepository.isBookmarked(lhs.second.getPoiId());
                final boolean rhsState = bookmarksRepository.isBookmarked(rhs.second.getPoiId());

                if (lhsState != rhsState) {

                    // A bookmarked POI sorts ahead of one that is not bookmarked.
                    if (lhsState) {
                        return -1;
                    }

                    return 1;
                }

                return ComparatorInjector.poiDataComparator().call(lhs.second, rhs.second);
            }
            case NEXT: {

                if (sortOnStart) {
                    return Long.compare(nextStartFor(lhs.first), nextStartFor(rhs.first));
                }

                final int lhsState = stateFor(lhs.first);
                final int rhsState = stateFor(rhs.first);

                if (lhsState == rhsState) {
                    return ComparatorInjector.poiDataComparator().call(lhs.second, rhs.second);
                }

                // The states differ here, so their difference ranks them, e.g. RUNNING_SOON minus
                // RUNNING_LATER gives -2.
                return lhsState - rhsState;
            }
            default: {
                return ComparatorInjector.poiDataComparator().call(lhs.second, rhs.second);
            }
        }
    }
}
