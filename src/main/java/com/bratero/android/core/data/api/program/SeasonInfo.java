/*
 * Gson model for the off-season start and end dates as yyyy-MM-dd strings, with a check of whether
 * a date falls outside that range.
 */
package com.bratero.android.core.data.api.program;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.text.ParsePosition;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class SeasonInfo {

    public static class Dates {
        @SerializedName(value = "start")
        public String start;

        @SerializedName(value = "end")
        public String end;
    }

    @SerializedName(value = "out")
    public Dates outSeasonDates;

    public boolean isOpenFor(@NonNull Date date) {
        // Without an off-season range the season counts as closed. An unparseable or missing bound
        // also ends in false, through the caught exception.
        if (outSeasonDates == null) {
            return false;
        }
        try {
            FastDateFormat formatter = FastDateFormat.getInstance("yyyy-MM-dd");
            Date start = formatter.parse(outSeasonDates.start, new ParsePosition(0));
            Date end = formatter.parse(outSeasonDates.end, new ParsePosition(0));

            // Open when the date lies outside the off-season range
            return date.before(start) || date.after(end);
        } catch (Exception e) {
        }
        return false;
    }

}
