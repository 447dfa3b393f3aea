/*
 * Gson model of one show: its id, a default duration in minutes stored as a string, and its
 * sessions. Each lookup scans the sessions once and keeps the earliest start that passes its
 * filter. getFirstAvailableAfter skips full sessions and those already over, while
 * getFirstOrCurrentAfter also keeps sessions still running.
 */
package com.bratero.android.core.data.api.program;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import io.calvaza.android.common.utils.ListUtils;

import java.util.Date;
import java.util.List;

public class Show implements CalvazaIdObject {

    @SerializedName(value = "wzid")
    public String calvazaId;

    @SerializedName(value = "duree")
    public String durationInMinutes;

    @SerializedName(value = "heures")
    public List<Session> sessions;

    @Override
    public String getCalvazaId() {
        return calvazaId;
    }


    public Session getFirst() {

        Session first = null;
        Date firstDate = null;

        for (Session session : sessions) {

            Date currentDate = session.startDate();
            // Only a strictly later firstDate is replaced, so ties keep the earlier session in
            // list order; an empty list returns null.
            if (first == null || firstDate.after(currentDate)) {
                first = session;
                firstDate = currentDate;
            }
        }

        return first;
    }

    public Session getFirstAvailableAfter(Date date) {

        Session first = null;
        Date firstDate = null;

        for (Session session : sessions) {
            Date currentDate = session.startDate();
            // durationInMinutes must parse as an integer for every session, even those with an end
            // time, or parseInt throws.
            Date fullSessionEndDate = session.endDate(Integer.parseInt(durationInMinutes));

            // A session with an end time stays available until it ends; one without an end only
            // until its start.
            currentDate = (session.end != null && session.end.trim().length() != 0) ? fullSessionEndDate : currentDate;


            if (date.before(currentDate)
                    && session.status != SessionStatus.FULL
                    && (first == null || firstDate.after(session.startDate()))) {
                first = session;
                firstDate = session.startDate();
            }
        }

        return first;
    }

    public Session getFirstOrCurrentAfter(Date date) {

        Session first = null;
        Date firstDate = null;

        for (Session session : sessions) {
            Date currentDate = session.startDate();
            Date currentEndDate = session.endDate(Integer.parseInt(durationInMinutes));
            // Accept the current sessions and the first ones that begins later than current date
            if (date.before(currentEndDate)
                    && (first == null || firstDate.after(currentDate))) {
                first = session;
                firstDate = currentDate;
            }
        }

        return first;
    }

    public boolean hasDuration() {
        return !TextUtils.isEmpty(durationInMinutes);
    }

    public boolean hasSessions() {
        return !ListUtils.isEmpty(sessions);
    }
}
