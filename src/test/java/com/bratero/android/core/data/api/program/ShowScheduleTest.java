/*
 * Builds shows from sessions whose start and end are "HHmm" strings, then asks
 * getFirstAvailableAfter, getFirstOrCurrentAfter and getFirst which session they pick at given
 * times today. The sessions are handed over out of start order, so each answer comes from the
 * sessions' times and statuses, not from list position. A session with an empty or null end counts
 * as over once started in the first lookup, and as running for the show's 40 minutes in the
 * second.
 */
package com.bratero.android.core.data.api.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which session of a show the program and home screens name as the next one, seen from today at noon. */
@RunWith(RobolectricTestRunner.class)
public class ShowScheduleTest {

    private static Session session(String start, String end, SessionStatus status) {
        Session session = new Session();
        session.start = start;
        session.end = end;
        session.status = status;
        return session;
    }

    /**
     * The sessions go into a resizable copy, since Arrays.asList on its own gives a fixed-size
     * list.
     */
    private static Show show(Session... sessions) {
        Show show = new Show();
        show.calvazaId = "bratero:poi:show";
        show.durationInMinutes = "40";
        show.sessions = new ArrayList<>(java.util.Arrays.asList(sessions));
        return show;
    }

    /**
     * The calendar uses today's date and the default time zone, which the locale does not change,
     * and it keeps the current milliseconds.
     */
    private static Date todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * At noon the 11:00 to 12:30 session is picked although it has started, because it is still
     * running; the 11:30 session without an end and the full 13:00 one are passed over. At 12:45
     * the running one has ended and the 15:00 one comes next; at 15:30 none is left.
     */
    @Test
    public void nextAvailableSkipsFullAndStartedSessionsButKeepsOnesStillRunning() {
        Session startedNoEnd = session("1130", "", SessionStatus.NORMAL);
        Session running = session("1100", "1230", SessionStatus.NORMAL);
        Session full = session("1300", "", SessionStatus.FULL);
        Session later = session("1500", null, SessionStatus.ADDED);
        Show show = show(later, full, startedNoEnd, running);
        Date noon = todayAt(12, 0);

        assertEquals(running, show.getFirstAvailableAfter(noon));
        assertEquals(later, show.getFirstAvailableAfter(todayAt(12, 45)));
        assertNull(show.getFirstAvailableAfter(todayAt(15, 30)));
    }

    @Test
    public void firstOrCurrentCountsTheShowDurationWhenASessionHasNoEnd() {
        Session started = session("1130", "", SessionStatus.FULL);
        Session later = session("1400", "", SessionStatus.NORMAL);
        Show show = show(later, started);

        // 11:30 + 40 min is still running at noon, full or not.
        assertEquals(started, show.getFirstOrCurrentAfter(todayAt(12, 0)));
        // At 12:15 the 11:30 session ended at 12:10, so the 14:00 one follows.
        assertEquals(later, show.getFirstOrCurrentAfter(todayAt(12, 15)));
        // The 11:30 session comes first by time even though it is listed second.
        assertEquals(started, show.getFirst());
    }
}
