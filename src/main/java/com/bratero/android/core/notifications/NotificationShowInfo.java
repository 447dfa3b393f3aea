/*
 * Holds one show reminder entry (a formatted date, a show id and the session's readable start) and
 * converts it to and from a single string. Fields are joined with "§" and entries with "§§", so
 * toString(List) and listFromString round-trip only while no field contains "§". The date is
 * formatted in the default locale and time zone.
 */
package com.bratero.android.core.notifications;

import com.bratero.android.core.data.api.program.Session;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class NotificationShowInfo implements CalvazaIdObject {
    public final String date;
    public final String showId;
    public final String sessionStartHour;

    public NotificationShowInfo ( Date date, Show show, Session session) {
        this.date = FastDateFormat.getInstance("dd/MM/yyyy").format(date);
        this.showId = show.calvazaId ;
        this.sessionStartHour = session.readableStart();
    }

    /**
     * Needs at least three "§"-separated parts, in the order date, show id, start hour; any
     * further parts are ignored.
     */
    public static NotificationShowInfo fromString ( String stringValue ) {
        return new NotificationShowInfo( stringValue.split("§") );
    }

    public static List<NotificationShowInfo> listFromString ( String stringValue ) {
        List<NotificationShowInfo> showInfos = new ArrayList<>();
        if ( !StringUtils.isBlank( stringValue ) ) {
            // "a§b§c§§d§e§f" splits into "a§b§c" and "d§e§f", each then parsed by fromString;
            // blank input gives an empty list.
            String[] array = stringValue.split("§§");
            for ( String str : Arrays.asList(array) )
                showInfos.add( NotificationShowInfo.fromString(str) );
        }
        return showInfos;
    }

    public static String toString ( List<NotificationShowInfo> showInfos ) {
        StringBuilder sb = new StringBuilder();

        for ( NotificationShowInfo showInfo : showInfos ) {
            if ( sb.length() > 0 )
                sb.append("§§");

            sb.append(showInfo.toString());
        }

        return sb.toString();
    }

    @Override
    public String toString () {
        return date + "§" + showId + "§" + sessionStartHour;
    }

    /**
     * The id is the show id alone, so entries for different sessions of the same show share an id.
     */
    @Override
    public String getCalvazaId () {
        return showId;
    }

    private NotificationShowInfo ( String[] parts ){
        this.date = parts[0];
        this.showId = parts[1];
        this.sessionStartHour = parts[2];
    }

}
