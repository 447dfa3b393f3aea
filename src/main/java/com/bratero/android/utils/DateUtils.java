/*
 * Formats a remaining time as localized hours and minutes, using texts from CalvazaUi, and
 * computes today's and tomorrow's midnight as Date values.
 */
package com.bratero.android.utils;

import androidx.annotation.NonNull;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    @NonNull
    public static String remainingTimeString(final int remainingMin) {
        int remainingHours = 0;
        int remainingMinutes = remainingMin;
        // Splits the total into whole hours and leftover minutes. For example, 135 becomes 2 hours
        // and 15 minutes, and 59 stays 0 hours and 59 minutes.
        if (remainingMin >= 60) {
            remainingHours = remainingMin / 60;
            remainingMinutes -= (remainingHours * 60);
        }

        // The singular text key is used only for exactly 1, so 0 and 2 both use the plural key.
        final String suffixHours = remainingHours == 1 ? "hour" : "hours";

        final String strRemainingHours =
            String.valueOf(remainingHours) + " " + CalvazaUi.calvazaUiRetriever()
                .getText("detail.schedule.next.session.start." + suffixHours);
        final String suffixMinutes = remainingMinutes == 1 ? "minute" : "minutes";
        final String strRemainingMin =
            String.valueOf(remainingMinutes) + " " + CalvazaUi.calvazaUiRetriever()
                .getText("detail.schedule.next.session.start." + suffixMinutes);

        final String strTab = " " + CalvazaUi.calvazaUiRetriever()
            .getText("detail.schedule.next.session.start.separator") + " ";
        String result = "";
        // Zero parts are left out. 120 gives only the hours text, 0 or a negative value gives an
        // empty string, and the separator appears only when both parts are present.
        if (remainingHours > 0) {
            result = result + strRemainingHours;
        }
        if (remainingHours > 0 && remainingMinutes > 0) {
            result = result + strTab;
        }
        if (remainingMinutes > 0) {
            result = result + strRemainingMin;
        }
        return result;
    }

    @NonNull
    public static Date todayMidnight() {
        // The locale only affects calendar rules such as the first day of the week. The time zone
        // is still the device default, so this is midnight local time.
        Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();

    }

    @NonNull
    public static Date tomorrowMidnight() {
        final Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        calendar.setTime(todayMidnight());
        // DAY_OF_YEAR addition rolls over into the next month or year, so on the last day of the
        // year it gives the first of January.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

}
