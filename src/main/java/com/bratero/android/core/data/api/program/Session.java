/*
 * Models one session as start and end times in HHmm form plus a status, and derives dates,
 * durations, an opening state and display text from them. The date helpers build a Calendar for
 * the current moment and overwrite hour and minute, so their dates fall on today. startDateFor is
 * the exception, using the given day, and endDate builds on startDate. Opening points sit 30
 * minutes before the start for openingDate and 60 minutes before for crowdOpeningDate and
 * sortOpeningDate.
 */
package com.bratero.android.core.data.api.program;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Simple presentation class for seances data in each show
 */
public class Session {

    private static final long NOON = TimeUnit.HOURS.toMinutes(12);
    private static final int OPENING_DELTA_IN_MINUTES = -30;
    private static final int OPENING_DELTA_CROWD_IN_MINUTES = -60;
    private static final int PROGRAM_SORT_OPENING_DELTA_IN_MINUTES = -60;

    /**
     * getOpeningStatus returns OPEN, CLOSED or DEFAULT.
     */
    public static final int OPEN = 0;
    public static final int CLOSED = 1;
    public static final int EMPTY = 2;
    public static final int IN_PROGRESS = 3;
    public static final int DEFAULT = -1;

    @SerializedName(value = "debut")
    public String start;

    @SerializedName(value = "fin")
    public String end;

    @SerializedName(value = "statut")
    public SessionStatus status;

    public Date crowdOpeningDate() {
        Calendar crowdOpening = Calendar.getInstance(Locale.FRANCE);
        crowdOpening.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
        crowdOpening.set(Calendar.MINUTE, Integer.parseInt(start.substring(2)));
        // Example: start "1415" gives 14:15 today, moved back 60 minutes to 13:15.
        crowdOpening.add(Calendar.MINUTE, OPENING_DELTA_CROWD_IN_MINUTES);
        return crowdOpening.getTime();
    }

    public int durationInMinutes() {
        // Hours and minutes are subtracted separately and combined, so start "0945" and end "1130"
        // give 60*2 + (30-45) = 105. An end earlier than the start gives a negative value.
        return 60 * (Integer.parseInt(end.substring(0, 2)) - Integer.parseInt(start.substring(0, 2)))
                + (Integer.parseInt(end.substring(2)) - Integer.parseInt(start.substring(2)));
    }

    public Date endDate(int defaultDurationInMinutes) {
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.setTime(startDate());
        // With an end time, the result is that time on the start's day. Without one, it is the
        // start plus the default duration, so endDate(0) returns the start.
        if (hasEnd()) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(end.substring(2)));
        } else {
            calendar.add(Calendar.MINUTE, defaultDurationInMinutes);
        }

        return calendar.getTime();
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Session session = (Session) o;
        // Uses the same three fields as hashCode, which keeps the two consistent.
        return TextUtils.equals(start, session.start) && TextUtils.equals(end, session.end) && status == session.status;
    }

    public int getOpeningStatus() {
        Date now = Calendar.getInstance(Locale.FRANCE).getTime();

        boolean noEnd = end == null || end.trim().length() == 0;
        boolean startPassed = startDate().before(now);
        boolean isOpening = !startPassed && openingDate().before(now);
        boolean isFull = status == SessionStatus.FULL;

        // Without an end time, a session is closed once it has started. In the 30 minutes before
        // its start it is open, or closed if full.
        if (noEnd && startPassed) {
            return CLOSED;
        } else if (noEnd && isOpening && !isFull) {
            return OPEN;
        } else if (noEnd && isOpening) {
            return CLOSED;
        } else if (!noEnd && startPassed) {
            return OPEN;
        } else if (!noEnd && isFull) {
            return CLOSED;
        }

        return DEFAULT;
    }

    public boolean hasEnd() {
        return end != null && end.length() > 0 && end.trim().length() > 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(start, end, status);
    }

    public boolean isEnabled(@NonNull Date date, boolean filterFull) {
        // A full session is rejected only when filterFull is set.
        if (this.status == SessionStatus.FULL && filterFull) {
            return false;
        }

        final Date now = Calendar.getInstance(Locale.FRANCE).getTime();
        // A session on a day after now is enabled. Otherwise a session with an end stays enabled
        // until its end time today, and one without an end until its start on the current day.
        if (now.before(date))
            return true;
        else {
            return (now.before(hasEnd() ? endDate(0) : startDateFor(now)));
        }
    }

    /**
     * @return estimated remaining minutes before this session's opening.
     */
    public int minutesBeforeStart() {
        Date now = Calendar.getInstance(Locale.FRANCE).getTime();
        // The millisecond difference is divided by 60000 and rounded; a start 10 minutes away
        // gives 10, and the value turns negative once the start has passed.
        return Math.round((startDate().getTime() - now.getTime()) / 60000f);
    }

    public int minutesSince(String date) {
        // Minutes from the given HHmm time to this session's start: start "1030" and date "0915"
        // give 60*1 + 15 = 75.
        return 60 * (Integer.parseInt(start.substring(0, 2)) - Integer.parseInt(date.substring(0, 2)))
                + (Integer.parseInt(start.substring(2)) - Integer.parseInt(date.substring(2)));
    }

    /**
     * @return estimated remaining minutes before this session's end.
     */
    public int minutesUntilEnd() {
        if (hasEnd()) {
            Date now = Calendar.getInstance(Locale.FRANCE).getTime();
            return Math.round((endDate(0).getTime() - now.getTime()) / 60000f);
        }
        // -1 marks a session without an end time.
        return -1;
    }

    public Date openingDate() {
        Calendar opening = Calendar.getInstance(Locale.FRANCE);
        opening.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
        opening.set(Calendar.MINUTE, Integer.parseInt(start.substring(2)));
        opening.add(Calendar.MINUTE, OPENING_DELTA_IN_MINUTES);
        return opening.getTime();
    }

    public String readableEnd() {
        // Null or empty values pass through unchanged; otherwise "1800" becomes "18:00".
        return TextUtils.isEmpty(end) ? end : end.substring(0, 2) + ":" + end.substring(2);
    }

    public String readableHour() {
        String hour;
        if (hasEnd()) {
            // With an end time, the text places localized from and to labels around both times;
            // without one, it is just the start time.
            hour = CalvazaUi.calvazaUiRetriever().getText("detail.schedule.from") + " " + readableStart() + " "
                    + CalvazaUi.calvazaUiRetriever().getText("detail.schedule.to") + " " + readableEnd();
        } else {
            hour = readableStart();
        }
        return hour;
    }

    public String readableStart() {
        return TextUtils.isEmpty(start) ? start : start.substring(0, 2) + ":" + start.substring(2);
    }

    public Date sortOpeningDate() {
        Calendar opening = Calendar.getInstance(Locale.FRANCE);
        opening.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
        opening.set(Calendar.MINUTE, Integer.parseInt(start.substring(2)));
        opening.add(Calendar.MINUTE, PROGRAM_SORT_OPENING_DELTA_IN_MINUTES);
        return opening.getTime();
    }

    public Date startDate() {
        final Calendar start = Calendar.getInstance(Locale.FRANCE);
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(this.start.substring(0, 2)));
        start.set(Calendar.MINUTE, Integer.parseInt(this.start.substring(2)));
        return start.getTime();
    }

    /**
     * Same as startDate, but on the day of the given date rather than today.
     */
    public Date startDateFor(Date date) {
        final Calendar start = Calendar.getInstance(Locale.FRANCE);
        start.setTime(date);
        start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(this.start.substring(0, 2)));
        start.set(Calendar.MINUTE, Integer.parseInt(this.start.substring(2)));
        return start.getTime();
    }
}
