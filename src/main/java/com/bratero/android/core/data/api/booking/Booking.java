/*
 * Holds one booking file: its code, a yyyy-MM-dd date string, its reservations as a BookingList
 * and its contact. It compares and hashes on code, date and contact, formats the date into a
 * localized title and finds the earliest visit date.
 */
package com.bratero.android.core.data.api.booking;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.core.data.api.booking.items.BookingItem;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class Booking {
    @SerializedName("code_dossier")
    public String code;
    @SerializedName("date_dossier")
    public String date;
    @SerializedName("reservations")
    public BookingList bookings;
    @SerializedName("contact")
    public Contact contact;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            Booking booking = (Booking) o;
            // The reservations are not compared, so two files with equal code, date and contact
            // are equal whatever they hold.
            return TextUtils.equals(date, booking.date) && TextUtils.equals(code, booking.code) && (contact != null ? contact.equals(booking.contact) : booking.contact == null);
        }
    }

    public String getDateString(String dateFormat) {
        try {
            // The stored date is parsed as yyyy-MM-dd whatever dateFormat is; dateFormat only
            // shapes the text put in place of %s.
            org.apache.commons.lang3.time.FastDateFormat formatter = org.apache.commons.lang3.time.FastDateFormat.getInstance("yyyy-MM-dd");
            Date date = formatter.parse(this.date, new ParsePosition(0));
            String textDate = CalvazaUi.calvazaUiRetriever().getText("booking.date.title");
            // A null or empty title is returned as is, without the date.
            if (!TextUtils.isEmpty(textDate)) {
                textDate = textDate.replace("%s", org.apache.commons.lang3.time.FastDateFormat.getInstance(dateFormat).format(date));
            }
            return textDate;
        } catch (Exception ex) {
            return "";
        }
    }

    public Date getVisitDate() {
        // Starts at the current time, so items with no date or a later one leave the result at
        // now; only an earlier visit date lowers it.
        Date minDate = Calendar.getInstance().getTime();

        for (BookingItem item : bookings.items) {
            Date d = item.getVisitDate();

            if (d != null && d.before(minDate)) minDate = d;
        }

        return minDate;
    }

    @Override
    public int hashCode() {
        // Hashes the contact by last name only.
        return Arrays.hashCode(new String[]{this.date, this.code, this.contact != null ? this.contact.lastName : null});
    }
}
