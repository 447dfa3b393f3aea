/*
 * Generic service reservation item (geolocation, dog boarding, wheelchairs, stroller and so on)
 * whose behaviour branches on getBookingType(). Gson maps the SerializedName fields from the API.
 * hasHotel and hasNightCityHotel are plain flags that only change the first conditions text.
 * getSubtitle and getSubtitleDetail fill the type's subtitle pattern with count. createView
 * inflates the service layout, shows the booking QR code, then calls loadConditions and toggles
 * the extra sections for the type: a download link, a badge with a calendar button, or a hidden
 * pager.
 */
package com.bratero.android.core.data.api.booking.items;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.core.data.api.booking.Ticket;
import com.bratero.android.ui.common.calvaza.SettingsImageView;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.UriUtils;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

@SuppressWarnings("unused")
public class ServiceBooking extends BookingItem {
    public int id;
    @SerializedName("libelle") public String title;
    @SerializedName("date_debut") public String startDate;
    @SerializedName("date_fin") public String endDate;
    @SerializedName("quantite") public int count;
    @SerializedName("detail") public Ticket[] tickets;
    @SerializedName("qrcode") public String qrCode;

    /**
     * These two flags decide the conditions1 text for wheelchair and stroller bookings.
     * hasNightCityHotel wins when both are set.
     */
    public boolean hasHotel;
    public boolean hasNightCityHotel;

    @Override
    public int getId() {
        return id;
    }
    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Fills the type's subtitle pattern for count, then appends a separator, the start date, a
     * date separator and the end date, all as dd/MM/yyyy. With count 2 and a pattern containing
     * "%s", the result reads like "2 …" followed by both dates. An empty pattern is returned
     * without dates. If parsing or formatting throws, the exception is swallowed and the text
     * built up to that point is returned.
     */
    @Override public String getSubtitle() {
        Date date;
        Date endDate;

        String format = getBookingType().getSubtitle(count);
        try {
            date = FastDateFormat.getInstance("yyyy-MM-dd").parse(startDate, new ParsePosition(0));
            endDate = FastDateFormat.getInstance("yyyy-MM-dd").parse(this.endDate, new ParsePosition(0));
            if (!TextUtils.isEmpty(format)) {
                format = format.replace("%s", Integer.toString(count));
                format += CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");
                format += FastDateFormat.getInstance("dd/MM/yyyy").format(date);
                format += CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.date.separator");
                format += FastDateFormat.getInstance("dd/MM/yyyy").format(endDate);
            }
        } catch (Exception e) {
        }
        return format;
    }

    @Override
    public String getSubtitleDetail() {
        // Same pattern as getSubtitle, but with only the count inserted and no dates.
        String format = getBookingType().getSubtitle(count);
        if (!TextUtils.isEmpty(format)) format = format.replace("%s", Integer.toString(count));
        return format;
    }

    /**
     * Only the start date counts as the visit date. Parse failures that throw give null; the time
     * of day is midnight.
     */
    @Override public Date getVisitDate() {
        try {
            return FastDateFormat.getInstance("yyyy-MM-dd").parse(startDate, new ParsePosition(0));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public View createView(ViewGroup parent, Booking booking, final Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.booking_detail_service, parent, false);

        // Configure header text
        String headerText = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        if (!TextUtils.isEmpty(headerText)) headerText = headerText.replace("%s", booking.code);
        TextView headerTv = view.findViewById(R.id.booking_detail_header_text);
        headerTv.setText(headerText);

        // Configure pager with the QR code, or an empty page when there is none
        List<Bitmap> bitmaps = new ArrayList<>();
        // The pager always gets exactly one entry: a bitmap of qrCode, or null when qrCode is
        // blank.
        bitmaps.add(StringUtils.isBlank(qrCode) ? null : QRCodeGenerator.toBitmap(qrCode));
        BookingDetailPager pager = view.findViewById(R.id.booking_detail_pager);
        pager.loadPager(bitmaps, this);

        BookingDetailInfoView infoView = view.findViewById(R.id.booking_detail_info);
        infoView.setCode(booking.code);
        infoView.setContact(booking.contact);

        // Conditions are filled before the type-specific sections so the same conditions TextViews
        // are shared by every type.
        loadConditions(view);

        // Geolocation shows the download block and wires its link. Dog boarding swaps the pager
        // for a badge image whose path key is built from the type tag, and shows a calendar
        // button. Both wheelchair types just hide the pager. Any other type, stroller included,
        // keeps the pager and adds nothing.
        if(getBookingType() == BookingType.GEOLOCATION) {
            view.findViewById(R.id.booking_detail_service_geoloc_download).setVisibility(View.VISIBLE);
            view.findViewById(R.id.booking_detail_service_geoloc_link).setOnClickListener(ServiceBooking::openGeolocDownload);
        } else if (getBookingType() == BookingType.DOG_BOARDING) {
            String path = CalvazaUi.calvazaUiRetriever().getImagePath("booking.item.detail."+getBookingType().getTag()+".badge");
            pager.setVisibility(View.GONE);
            view.findViewById(R.id.booking_detail_layout_badge).setVisibility(View.VISIBLE);
            SettingsImageView ivBadge = view.findViewById(R.id.booking_detail_workshop_badge);
            ivBadge.load(UriUtils.pathToFileUri(path));
            View buttonCalendar = view.findViewById(R.id.booking_detail_service_calendar);
            buttonCalendar.setVisibility(View.VISIBLE);
            buttonCalendar.setOnClickListener(v -> notifyCalendarClicked(listener,v));


        } else if(getBookingType() == BookingType.ELECTRIC_WHEELCHAIR ||
                getBookingType() == BookingType.MANUAL_WHEELCHAIR
        ) {
            pager.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Opens the link text with ACTION_VIEW, limited by setPackage to this app's own package, so
     * only an activity of this app can handle it. startActivity throws if none matches.
     */
    private static void openGeolocDownload(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setPackage(v.getContext().getPackageName());
        browserIntent.setData(Uri.parse(
                CalvazaUi.calvazaUiRetriever().getText(
                        "booking.item.detail.geoloc.download.link.android"
                )));
        v.getContext().startActivity(browserIntent);

    }

    /**
     * A null listener makes the click a no-op.
     */
    private static void notifyCalendarClicked(Listener listener, View v) {
        if(listener != null) listener.onCalendarClicked();
    }

    /**
     * Shows and fills the shared conditions TextViews according to the booking type; types not
     * listed leave them as the layout sets them.
     */
    private void loadConditions(View view) {
        switch (getBookingType()) {
            case GEOLOCATION:
                TextView geolocCond1 = view.findViewById(R.id.booking_detail_service_conditions1);
                geolocCond1.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(geolocCond1, "booking.item.detail.geoloc.conditions1");
                TextView geolocCond2 = view.findViewById(R.id.booking_detail_service_conditions2);
                geolocCond2.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(geolocCond2, "booking.item.detail.geoloc.conditions2");
                TextView geolocCond3 = view.findViewById(R.id.booking_detail_service_conditions3);
                geolocCond3.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(geolocCond3, "booking.item.detail.geoloc.conditions3");
                TextView geolocCond4 = view.findViewById(R.id.booking_detail_service_conditions4);
                geolocCond4.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(geolocCond4, "booking.item.detail.geoloc.conditions4");
                break;
            // Dog boarding reuses the first three conditions views for a headline, a description
            // and a disclaimer.
            case DOG_BOARDING:
                TextView dogCond1 = view.findViewById(R.id.booking_detail_service_conditions1);
                dogCond1.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(dogCond1, "booking.item.detail.dog-boarding.headline");
                TextView dogCond2 = view.findViewById(R.id.booking_detail_service_conditions2);
                dogCond2.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(dogCond2, "booking.item.detail.dog-boarding.description");
                TextView dogCond3 = view.findViewById(R.id.booking_detail_service_conditions3);
                dogCond3.setVisibility(View.VISIBLE);
                CalvazaUi.calvazaUiApplier().setText(dogCond3, "booking.item.detail.dog-boarding.disclaimer");
                break;
            case ELECTRIC_WHEELCHAIR:
            case MANUAL_WHEELCHAIR:
            case STROLLER:
                TextView cond1 = view.findViewById(R.id.booking_detail_service_conditions1);
                // With neither hotel flag set, cond1 is left untouched and keeps its layout
                // visibility.
                if (hasNightCityHotel) {
                    cond1.setVisibility(View.VISIBLE);
                    CalvazaUi.calvazaUiApplier().setText(cond1, "booking.item.detail.service.conditions1.hotel");
                } else if (hasHotel) {
                    cond1.setVisibility(View.VISIBLE);
                    CalvazaUi.calvazaUiApplier().setText(cond1, "booking.item.detail.service.conditions1.default");
                }
                TextView cond2 = view.findViewById(R.id.booking_detail_service_conditions2);
                cond2.setVisibility(View.VISIBLE);
                // The key is built from the type tag, so each of the three types needs its own
                // "conditions2" text.
                CalvazaUi.calvazaUiApplier().setText(cond2, "booking.item.detail." + getBookingType().getTag() + ".conditions2");
                break;
        }
    }
}
