/*
 * Top-level program payload mapped by Gson: a schedule keyed by day, season information, a full
 * flag, a next-opening string and a last-update value. Date queries delegate to Schedule and
 * SeasonInfo after guarding against a missing schedule or season. The next-opening helpers parse
 * yyyy-MM-dd strings and fall back to the current time when an exception occurs.
 */
package com.bratero.android.core.data.api.program;

import com.google.gson.annotations.SerializedName;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

import rx.Observable;

public class Program {

    @SerializedName(value = "grille")
    public Schedule schedule;

    @SerializedName(value = "season")
    public SeasonInfo seasonInfo;

    @SerializedName(value = "complet")
    public boolean isFull;

    @SerializedName(value = "next_opening")
    public String nextOpening;

    @SerializedName(value = "last_update")
    public int lastUpdate;

    public Observable<Show> getShowsFor(Date date) {
        // The isOpenFor check guarantees that getScheduleFor finds the day here; otherwise nothing
        // is emitted.
        return (isOpenFor(date)) ? Observable.from(schedule.getScheduleFor(date).shows) : Observable.<Show>empty();
    }

    public boolean hasThirdDay() {
        boolean hasThirdDay = false;
        if (schedule != null) {
            Map<String, DaySchedule> schedules = schedule.daysSchedules;
            if (schedules != null) {
                // True when more than two day entries exist, whatever their dates or open state.
                hasThirdDay = schedules.size() > 2;
            }
        }
        return hasThirdDay;
    }
    public boolean isOpenAndPrivatizedFor(Date date){
        return schedule != null
                && schedule.isOpenAndPrivatizedFor(date);
    }

    public boolean isOpenFor(Date date) {
        return schedule != null
                && schedule.isOpenFor(date);
    }

    public boolean isSeasonOpenFor(Date date) {
        return seasonInfo != null
                && seasonInfo.isOpenFor(date);
    }

    public Date nextOpeningDate() {
        Date date;
        try {
            FastDateFormat formatter = FastDateFormat.getInstance("yyyy-MM-dd");
            // The ParsePosition overload reports text it cannot parse by returning null rather
            // than throwing, so only exceptions reach the current-time fallback.
            date = formatter.parse(nextOpening, new ParsePosition(0));
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance(Locale.FRANCE);
            date = calendar.getTime();
        }
        return date;
    }

    public java.util.Date nextSeasonOpeningDate() {
        Date date;
        try {
            FastDateFormat formatter = FastDateFormat.getInstance("yyyy-MM-dd");
            // The end of the off-season range is taken as the next season opening. If seasonInfo
            // or outSeasonDates is missing, an exception is thrown and the current time is used.
            date = formatter.parse(seasonInfo.outSeasonDates.end, new ParsePosition(0));
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance(Locale.FRANCE);
            date = calendar.getTime();
        }
        return date;
    }

    public String openingHoursFor(Date date) {
        return isOpenFor(date) ? schedule.getScheduleFor(date).readableOpeningHours() : "";
    }
}
