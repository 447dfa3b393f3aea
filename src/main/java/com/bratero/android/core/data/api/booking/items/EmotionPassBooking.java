/*
 * Booking item for a pass that covers several tickets between a start date and an end date.
 * createView fills the pass layout with the booking code, a pager with one QR bitmap per ticket, a
 * conditions text chosen by the hotel and restaurant flags, and the contact and validity info. The
 * same flags choose the detail text, and badgeCount drives the singular or plural subtitles. id_2
 * backs getId and setId in place of the base no-op.
 */
package com.bratero.android.core.data.api.booking.items;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.Ticket;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class EmotionPassBooking extends BookingItem {

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("libelle")
    public String title;

    @SerializedName("date_debut")
    public String startDate;

    @SerializedName("date_fin")
    public String endDate;

    @SerializedName("nb_badge")
    public int badgeCount;

    /**
     * createView needs this array to be non-null and builds one pager page from each ticket.
     */
    @SerializedName("detail")
    public Ticket[] tickets;

    public int id_2;

    /**
     * When both flags are set, the hotel flag wins in both createView and getDetail.
     */
    public boolean hasNightCityHotel;
    public boolean hasRestaurant;

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public View createView(ViewGroup parent, Booking booking, Listener listener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.booking_detail_emotion_pass, parent, false);

        // Calvaza data
        final String code = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        // The %s placeholder in the code label receives the booking code; an empty or missing
        // label is shown as is.
        final String formattedCode = !TextUtils.isEmpty(code) ? code.replace("%s", booking.code) : code;

        // Header text
        final TextView headerText = view.findViewById(R.id.booking_detail_header_text);
        headerText.setText(formattedCode);

        ArrayList<Bitmap> datas = new ArrayList<>();

        // A blank QR code adds a null entry instead of being skipped, so the list keeps one slot
        // per ticket, in ticket order.
        for (Ticket ticket : tickets) {
            final Bitmap bitmap = StringUtils.isBlank(ticket.qrCode) ? null : QRCodeGenerator.toBitmap(ticket.qrCode);
            datas.add(bitmap);
        }
        // Pager
        final BookingDetailPager pager = view.findViewById(R.id.booking_detail_pager);
        // Passes this item along with the bitmaps, unlike HotelBooking, which calls the
        // one-argument loadPager.
        pager.loadPager(datas, this);

        // --------
        // Checkout
        // --------

        // Key suffix depends on the included hotel or restaurant
        String ending = "default";
        if (hasNightCityHotel) {
            ending = "hotel";
        } else if (hasRestaurant){
            ending = "restaurant";
        }

        // For example, with only hasRestaurant set, the key is
        // "booking.item.detail.pass-emotion.conditions.restaurant".
        final String checkoutCode = "booking.item.detail.pass-emotion.conditions." + ending;
        final String checkout = CalvazaUi.calvazaUiRetriever().getText(checkoutCode);

        TextView checkoutTextView = view.findViewById(R.id.booking_detail_emotion_pass_checkout);
        checkoutTextView.setText(checkout);


        // Info view
        final BookingDetailInfoView infoView = view.findViewById(R.id.booking_detail_info);
        infoView.setCode(booking.code);
        infoView.setContact(booking.contact);

        // Validity
        infoView.setValidity(startDate, endDate);

        return view;
    }

    @Override
    public String getDetail() {

        // Same precedence as createView, but the suffix includes its dot and the key sits under
        // "booking.item.pass-emotion.detail".
        String ending = ".default";
        if (hasNightCityHotel) {
            ending = ".hotel";
        } else if (hasRestaurant){
            ending = ".restaurant";
        }

        final String detail = "booking.item.pass-emotion.detail" + ending;
        return CalvazaUi.calvazaUiRetriever().getText(detail);

    }

    @Override
    public int getId() {
        return id_2;
    }

    @Override
    public String getSubtitle() {
        // Worked case: badgeCount 3 selects the plural text, whose %s becomes "3". Then come the
        // separator, the start date as dd/MM/yyyy, the date separator and the end date.
        String subtitle = getBookingType().getSubtitle(badgeCount);
        if (!TextUtils.isEmpty(subtitle)) {
            final String subtitleSeparator = CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");
            subtitle = subtitle.replace("%s", Integer.toString(badgeCount)) + subtitleSeparator;
            // parse returns null on a malformed date, and formatting null throws. The catch keeps
            // what was already built: the text ends at the separator if startDate is bad, or after
            // the start date and date separator if only endDate is bad.
            try {
                final Date from;
                final Date to;

                from = FastDateFormat.getInstance("yyyy-MM-dd").parse(startDate, new ParsePosition(0));
                to = FastDateFormat.getInstance("yyyy-MM-dd").parse(endDate, new ParsePosition(0));

                // Formated date
                subtitle = subtitle + FastDateFormat.getInstance("dd/MM/yyyy").format(from);
                subtitle = subtitle + CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.date.separator");
                subtitle = subtitle + FastDateFormat.getInstance("dd/MM/yyyy").format(to);
            } catch (Exception ex) {
                // Keeps the part built so far
            }
        }
        return subtitle;
    }

    @Override
    public String getSubtitleDetail() {
        final String subtitleDetail = getBookingType().getSubtitleDetail(badgeCount);
        // badgeCount fills the %s placeholder, and a count of 1 or less selects the single form.
        return !TextUtils.isEmpty(subtitleDetail) ? subtitleDetail.replace("%s", Integer.toString(badgeCount)) : subtitleDetail;
    }

    public @Nullable Date getVisitDate() {
        try {
            // The visit date is the pass start date; an unparseable value gives null.
            return FastDateFormat.getInstance("yyyy-MM-dd").parse(startDate, new ParsePosition(0));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void setId(int id) {
        this.id_2 = id;
    }
}
