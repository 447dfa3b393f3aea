/*
 * Holds a program's days keyed by yyyy-MM-dd strings and converts them to and from JSON one entry
 * at a time, because the keys are dates rather than fixed field names. Lookups format a Date into
 * the same pattern, so any time of day matches its day. getDaySessions turns the map into a
 * date-sorted list of per-day session views for one point of interest.
 */
package com.bratero.android.core.data.api.program;

import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.tourdata.PoiData;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

public class Schedule {

    public Map<String, DaySchedule> daysSchedules = new HashMap<>();

    private Schedule() {
    }

    public static Schedule fromJson(JsonObject scheduleJson) {
        Schedule schedule = new Schedule();
        for (Map.Entry<String, JsonElement> entry : scheduleJson.entrySet()) {
            try {
                // A day entry that Gson cannot map is skipped, so the map can hold fewer days than
                // the JSON object.
                DaySchedule daySchedule = BaseApi.apiGsonConfig().fromJson(entry.getValue(), DaySchedule.class);
                schedule.daysSchedules.put(entry.getKey(), daySchedule);
            } catch (JsonParseException e) {
            }
        }
        return schedule;
    }
    private static int compareByDate(DaySessionsData lhs, DaySessionsData rhs) {
        return lhs.getDate().compareTo(rhs.getDate());
    }
    public List<DaySessionsData> getDaySessions(final PoiData poi) {
        final List<DaySessionsData> days = new ArrayList<>();
        boolean hasSessions = false;
        for (Map.Entry<String, DaySchedule> entry : daysSchedules.entrySet()) {
            try {
                DaySchedule daySchedule = entry.getValue();
                String key = entry.getKey();
                FastDateFormat formatter = FastDateFormat.getInstance("yyyy-MM-dd");
                // A key that does not parse as yyyy-MM-dd gives null and is skipped; any other
                // exception for an entry skips it the same way.
                Date date = formatter.parse(key, new ParsePosition(0));
                if (date == null) {
                    continue;
                }
                days.add(DaySessionsData.Builder.daySessionsData()
                        .withDate(date)
                        .withDaySchedule(daySchedule)
                        .withPoiData(poi)
                        .build());

                // Set when any open day has sessions for this POI.
                hasSessions |= daySchedule.hasSessionsFor(poi.getPoiId());

            } catch (Exception e) {
            }
        }

        // Sort by date
        Collections.sort(days, Schedule::compareByDate);

        // If no day has sessions, an empty list is returned even though days were built. Otherwise
        // closed or empty days stay in the list beside the others.
        return hasSessions ? days : Collections.<DaySessionsData>emptyList();
    }

    @Nullable
    public DaySchedule getScheduleFor(Date date) {
        FastDateFormat formatter = FastDateFormat.getInstance("yyyy-MM-dd");
        // The formatter uses the default time zone, so every moment of one calendar day maps to
        // the same key; a missing day gives null.
        String key = formatter.format(date);
        return daysSchedules.get(key);
    }

    public boolean isOpenAndPrivatizedFor(Date date) {
        DaySchedule daySchedule = getScheduleFor(date);
        return daySchedule != null && daySchedule.isOpen && daySchedule.isPrivatized;
    }

    public boolean isOpenFor(Date date) {
        DaySchedule daySchedule = getScheduleFor(date);
        return daySchedule != null && daySchedule.isOpen;
    }

    /**
     * Writes each day back under its original key, mirroring fromJson for the days that were kept.
     */
    public JsonElement toJson() {
        JsonObject scheduleJson = new JsonObject();
        for (Map.Entry<String, DaySchedule> entry : daysSchedules.entrySet()) {
            JsonElement jsonElement = BaseApi.apiGsonConfig().toJsonTree(entry.getValue(), DaySchedule.class);
            scheduleJson.add(entry.getKey(), jsonElement);
        }
        return scheduleJson;
    }
}
