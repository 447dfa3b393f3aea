/*
 * Binds one date, that day's schedule and a point of interest, and answers questions about that
 * POI's sessions on that day by looking up the show whose id equals the POI id. Instances come
 * from the nested Builder. Each query delegates to DaySchedule and Session, and the date matters
 * only when checking whether a session is still enabled.
 */
package com.bratero.android.core.data.api.program;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.PoiData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DaySessionsData {
    @NonNull
    private final Date date;
    @NonNull
    private final DaySchedule daySchedule;
    @NonNull
    private final PoiData poiData;

    /**
     * Builder fields are copied as they are and nothing checks them, so withDate, withDaySchedule
     * and withPoiData must all be called before build.
     */
    private DaySessionsData(@NonNull Builder builder) {
        date = builder.day;
        daySchedule = builder.daySchedule;
        poiData = builder.poiData;
    }

    @NonNull
    public Date getDate() {
        return date;
    }

    @NonNull
    public PoiData getPoiData() {
        return poiData;
    }

    @NonNull
    public List<Session> getSessions() {
        return daySchedule.getSessionsFor(poiData.getPoiId());
    }

    @NonNull
    public List<Session> getSessionsForNow(boolean removeFullSessions) {
        final List<Session> sessions = daySchedule.getSessionsFor(poiData.getPoiId());
        final ArrayList<Session> enabledSessions = new ArrayList<>();
        for (Session session : sessions) {
            if (session.isEnabled(date, removeFullSessions)) {
                enabledSessions.add(session);
            }

        }
        return enabledSessions;
    }

    public Show getShow() {
        return daySchedule.get(poiData.getPoiId());
    }

    public boolean hasSessions() {
        // isOpen is tested here and again inside hasSessionsFor, so a closed day yields false.
        return daySchedule.isOpen && daySchedule.hasSessionsFor(poiData.getPoiId());
    }

    public boolean hasSessionsForNow(boolean removeFullSessions) {
        boolean hasSessions = false;
        // The loop keeps running after a match, but the OR makes the result true as soon as any
        // one session is enabled.
        for (Session session : getSessions()) {
            //INFO: The sessions must be enabled and if specified, not full
            hasSessions |= session.isEnabled(date, removeFullSessions);
        }
        return hasSessions;
    }

    public boolean isOpen() {
        return daySchedule.isOpen;
    }

    public static class Builder {
        private Date day;
        private DaySchedule daySchedule;
        private PoiData poiData;

        private Builder() {
        }

        public static DaySessionsData.Builder daySessionsData() {
            return new Builder();
        }

        public DaySessionsData build() {
            return new DaySessionsData(this);
        }

        public DaySessionsData.Builder withDate(@NonNull Date day) {
            this.day = day;
            return this;
        }

        public DaySessionsData.Builder withDaySchedule(@NonNull DaySchedule daySchedule) {
            this.daySchedule = daySchedule;
            return this;
        }

        public DaySessionsData.Builder withPoiData(@NonNull PoiData poiData) {
            this.poiData = poiData;
            return this;
        }
    }
}
