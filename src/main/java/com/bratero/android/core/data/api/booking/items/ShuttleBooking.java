/*
 * Shuttle reservation made of one or more trips, each tagged outbound or return, that are read
 * from and written back to a JSON array with the API Gson configuration. Subtitles, the detail
 * quantity and the visit date all prefer the outbound trip and fall back to the return trip; the
 * second subtitle is only for the return trip. The id lives on the trips: reading takes the first
 * trip's id, and writing copies it to every trip. createView shows one QR code per present trip
 * and one trip panel per direction.
 */
package com.bratero.android.core.data.api.booking.items;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.bratero.android.R;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.ShuttleTrip;
import com.bratero.android.core.data.api.booking.TripType;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;
import com.bratero.android.ui.services.bookings.BookingDetailShuttleTripView;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.FastDateFormat;

public class ShuttleBooking extends BookingItem {

    public List<ShuttleTrip> trips = new ArrayList<>();

    /**
     * Returns the first trip whose tripType matches, or null; a duplicate type beyond the first is
     * never seen.
     */
    private ShuttleTrip getTrip(TripType type) {
        for (ShuttleTrip trip : trips) if (type == trip.tripType) return trip;
        return null;
    }

    @Override
    public int getId() {
        // With no trips the id comes from the superclass; otherwise it is the first trip's id,
        // whatever its type.
        return trips.isEmpty() ? super.getId() : trips.get(0).id;
    }

    @Override
    public void setId(int id) {
        // Writes the id to every trip. With an empty list nothing is stored, so getId keeps
        // returning the superclass value.
        for (ShuttleTrip t : trips) t.id = id;
    }

    /**
     * Only a return trip produces a second subtitle; its departure date, as dd/MM/yyyy, replaces
     * "%s" in the type's return-ride text.
     */
    @Override public String getSecondSubtitle() {
        ShuttleTrip trip = getTrip(TripType.RETURN);
        if (trip == null) return null;
        Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(trip.departureDate, new ParsePosition(0));
        String title = CalvazaUi.calvazaUiRetriever().getText(
                "booking.item." + getBookingType().getTag() + ".subtitle.ride" +
                        TripType.RETURN.getValue());
        if (!TextUtils.isEmpty(title)) title = title.replace("%s",
                FastDateFormat.getInstance("dd/MM/yyyy").format(date));
        return title;
    }

    /**
     * Uses the outbound trip's date, or the return trip's when there is no outbound one, but
     * always with the outbound-ride text key.
     */
    @Override
    public String getSubtitle() {
        ShuttleTrip trip = getTrip(TripType.OUTBOUND);
        if (trip == null) trip = getTrip(TripType.RETURN);
        Date date = FastDateFormat.getInstance("yyyy-MM-dd").parse(trip.departureDate, new ParsePosition(0));
        String title = CalvazaUi.calvazaUiRetriever().getText(
                "booking.item." + getBookingType().getTag() + ".subtitle.ride" +
                        TripType.OUTBOUND.getValue());
        if (!TextUtils.isEmpty(title)) title = title.replace("%s",
                FastDateFormat.getInstance("dd/MM/yyyy").format(date));
        return title;
    }

    @Override
    public String getSubtitleDetail() {
        ShuttleTrip trip = getTrip(TripType.OUTBOUND);
        if (trip == null) trip = getTrip(TripType.RETURN);
        // The detail pattern is chosen by the chosen trip's quantity, then "%s" is replaced by
        // that quantity.
        String title = getBookingType().getSubtitleDetail(trip.quantity);
        if (!TextUtils.isEmpty(title)) title = title.replace("%s",
                Integer.toString(trip.quantity));
        return title;
    }

    /**
     * Starts from the current time. A non-empty departure date replaces the day, and a departure
     * hour such as "0815" sets 08:15. With neither, the current time is returned.
     */
    @Override public Date getVisitDate() {
        ShuttleTrip trip = getTrip(TripType.OUTBOUND);
        if (trip == null) trip = getTrip(TripType.RETURN);
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(trip.departureDate))
            calendar.setTime(FastDateFormat.getInstance("yyyy-MM-dd").parse(trip.departureDate, new ParsePosition(0)));
        if (!TextUtils.isEmpty(trip.departureHour)) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(trip.departureHour.substring(0, 2)));
            calendar.set(Calendar.MINUTE, Integer.parseInt(trip.departureHour.substring(2)));
        }
        return calendar.getTime();
    }

    @Override public View createView(ViewGroup parent, Booking booking, Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.booking_detail_shuttle, parent, false);
        ShuttleTrip outboundTrip = getTrip(TripType.OUTBOUND);
        ShuttleTrip returnTrip = getTrip(TripType.RETURN);

        // Configure header text
        String headerText = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        if (!TextUtils.isEmpty(headerText)) headerText = headerText.replace("%s", booking.code);
        TextView headerTv = view.findViewById(R.id.booking_detail_header_text);
        headerTv.setText(headerText);

        // Configure pager with one QR code per trip
        BookingDetailPager pager = view.findViewById(R.id.booking_detail_pager);
        // Pages follow the order outbound then return, so a round trip gives two QR codes and a
        // one-way trip gives one.
        List<Bitmap> bitmaps = new ArrayList<>();
        if (outboundTrip != null) bitmaps.add(QRCodeGenerator.toBitmap(outboundTrip.qrCode));
        if (returnTrip != null) bitmaps.add(QRCodeGenerator.toBitmap(returnTrip.qrCode));
        pager.loadPager(bitmaps, this);

        BookingDetailInfoView infoView = view.findViewById(R.id.booking_detail_info);
        infoView.setCode(booking.code);
        infoView.setContact(booking.contact);

        BookingDetailShuttleTripView outbound = view.findViewById(R.id.booking_detail_trip_outbound);
        // A missing trip hides its panel, but loadWith is still called with null for it.
        outbound.setVisibility(outboundTrip == null ? View.GONE : View.VISIBLE);
        outbound.loadWith(outboundTrip);
        BookingDetailShuttleTripView returnV = view.findViewById(R.id.booking_detail_trip_return);
        returnV.setVisibility(returnTrip == null ? View.GONE : View.VISIBLE);
        returnV.loadWith(returnTrip);

        return view;
    }

    /**
     * Each array element is converted separately; an element that fails with JsonParseException is
     * skipped, so the result may hold fewer trips than the array, or none.
     */
    public static ShuttleBooking from(JsonArray array) {
        ShuttleBooking booking = new ShuttleBooking();
        for (JsonElement element : array)
            try {
                booking.trips.add(BaseApi.apiGsonConfig().fromJson(element, ShuttleTrip.class));
            } catch (JsonParseException ignored) { }

        return booking;
    }

    /**
     * Serializes the trips in list order with the same Gson configuration that from uses, so the
     * output can be read back by from.
     */
    public JsonArray toJsonArray() {
        JsonArray array = new JsonArray();
        for (ShuttleTrip trip : trips)
            array.add(BaseApi.apiGsonConfig().toJsonTree(trip));

        return array;
    }
}
