/*
 * Describes one day of a program as mapped by Gson: opening and closing hours as HHmm strings,
 * open and privatized flags, and the day's shows. A show is found by a linear scan on its id, and
 * the session helpers build on that lookup. readableOpeningHours fills a localized template with
 * the hours written as HH:mm.
 */
package com.bratero.android.core.data.api.program;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Collections;
import java.util.List;

public class DaySchedule {

    @SerializedName("ouverture")
    public String startHour ="";

    @SerializedName("fermeture")
    public String endHour = "";

    @SerializedName("ouvert")
    public boolean isOpen;

    @SerializedName("privatized")
    public boolean isPrivatized;

    @SerializedName("evenements")
    public List<Show> shows;

    @Nullable
    public Show get(@NonNull String calvazaId) {
        // shows must be non-null here; if ids repeat, the first matching show wins.
        for (Show show : shows) {
            if (show.getCalvazaId().equals(calvazaId))
                return show;
        }
        return null;
    }


    public List<Session> getSessionsFor(@NonNull String calvazaId) {
        Show show = get(calvazaId);
        return show == null ? Collections.<Session>emptyList() : show.sessions;
    }

    public boolean hasSessionsFor(@NonNull String calvazaId) {
        Show show = get(calvazaId);
        // A day that is not open reports no sessions, even if its show lists some.
        return isOpen && show != null && show.hasSessions();
    }

    public String readableOpeningHours() {
        String message = "";
        if (!TextUtils.isEmpty(startHour) && !TextUtils.isEmpty(endHour)) {
            String retrievedMessage = CalvazaUi.calvazaUiRetriever().getText("home.schedule.open.hours");
            // Each %@ is replaced in order, start first, so startHour "0930" and endHour "1800"
            // give 09:30 and 18:00. An empty template leaves only the leading space.
            message = " " + (TextUtils.isEmpty(retrievedMessage) ? retrievedMessage
                    : retrievedMessage.replaceFirst("%@", readableStartHour()).replaceFirst("%@", readableEndHour()));

        }
        return message;
    }

    private String readableStartHour() {
        return startHour.substring(0, 2) + ":" + startHour.substring(2);
    }

    private String readableEndHour() {
        return endHour.substring(0, 2) + ":" + endHour.substring(2);
    }
}
