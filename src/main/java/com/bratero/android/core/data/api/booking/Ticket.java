/*
 * Gson model of one admission ticket inside a pass, with its day range, seat placement, QR code
 * and person type. isValid checks whether the current moment falls inside the day range.
 * readablePrice formats the total in the app language.
 */
package com.bratero.android.core.data.api.booking;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.core.injectors.RepositoriesInjector;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class Ticket {

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("libelle")
    public String title;

    @SerializedName("date_debut")
    public String startDate;

    @SerializedName("date_fin")
    public String endDate;

    @SerializedName("quantite")
    public int count;

    @SerializedName("prix_total")
    public float totalPrice;

    @SerializedName("placement_rang")
    public String rank;

    @SerializedName("placement_porte")
    public String door;

    @SerializedName("placement_siege")
    public String sit;

    @SerializedName("qrcode")
    public String qrCode;

    @SerializedName("type")
    public PersonType personType;

    // ===========================================================
    // Methods
    // ===========================================================

    public boolean isValid() {
        final Calendar calendar = Calendar.getInstance(Locale.FRANCE);
        // Captures the current moment before the same calendar is reused to build the start and
        // end bounds.
        final Date now = calendar.getTime();

        final Date dateStart;
        final Date dateEnd;

        try {
            // For a malformed date, parse returns null and setTime(null) throws, so the catch
            // below reports the ticket as not valid.
            calendar.setTime(FastDateFormat.getInstance("yyyy-MM-dd").parse(startDate, new ParsePosition(0)));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);

            dateStart = calendar.getTime();

            calendar.setTime(FastDateFormat.getInstance("yyyy-MM-dd").parse(endDate, new ParsePosition(0)));
            // The end bound is 23:59 with seconds at zero, and both comparisons are strict. So the
            // ticket stops being valid at 23:59:00 on its last day, and it is not valid at exactly
            // midnight on its first day.
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);

            dateEnd = calendar.getTime();
            return dateStart.before(now) && dateEnd.after(now);
        } catch (Exception e) {
            return false;
        }
    }

    public String readablePrice() {
        // Formats two decimals in the number format of the app language, then adds a euro sign:
        // 12.5 gives "12,50€" in French and "12.50€" in English.
        return String.format(new Locale(RepositoriesInjector.localeRepository().getLang()), "%.2f", totalPrice) + "€";
    }
}
