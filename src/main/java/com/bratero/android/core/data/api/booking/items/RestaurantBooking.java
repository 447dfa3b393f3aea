/*
 * Restaurant reservation item whose fields Gson maps from the API names given in SerializedName.
 * It formats its date and hour for list subtitles and builds the restaurant detail view. date is
 * read as yyyy-MM-dd and hour as a four-character time such as "1930"; readableDate, readableHour
 * and getVisitDate each parse these again on every call. createView fills the pager from
 * getQRCodes, adds one row per meal, and picks coupon or plain texts by whether the booking-level
 * qrCode is non-null.
 */
package com.bratero.android.core.data.api.booking.items;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.Meal;
import com.bratero.android.core.data.api.booking.MealType;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

@SuppressWarnings("unused")
public class RestaurantBooking extends BookingItem {
    public int id;
    @SerializedName("libelle")
    public String title;
    @SerializedName("repas") public Meal[] meals;
    @SerializedName("type") public MealType mealType;
    @SerializedName("date") public String date;
    @SerializedName("heure") public String hour;
    @SerializedName("salle") public String room;
    @SerializedName("table") public String table;
    @SerializedName("qrcode") public String qrCode;

    @Override
    public int getId() {
        return id;
    }
    @Override
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Joins readableDate and readableHour with a separator text from CalvazaUi, so a yyyy-MM-dd
     * date with hour "1930" gives the date as dd/MM/yyyy, the separator, then "19h30". A half that
     * can't be read comes out empty rather than failing.
     */
    @Override public String getSubtitle() {
        return readableDate() +
                CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator") +
                readableHour();
    }
    @Override public String getSubtitleDetail() {
        return title;
    }

    @Override
    public String getSecondSubtitle() {
        return title;
    }

    /**
     * Starts from the parsed day at midnight, then takes the hours from the first two characters
     * of hour and the minutes from the rest, so "1930" gives 19:30 local time. A blank hour keeps
     * midnight. Any exception, from an unreadable date or an hour that is too short or not
     * numeric, turns into a null result.
     */
    @Override public Date getVisitDate() {
        Date date;
        try {
            date = FastDateFormat.getInstance("yyyy-MM-dd").parse(this.date, new ParsePosition(0));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            if (!TextUtils.isEmpty(hour)) {
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour.substring(0, 2)));
                calendar.set(Calendar.MINUTE, Integer.parseInt(hour.substring(2)));
            }
            return calendar.getTime();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inflates a fresh detail view for the given booking each time it is called; parent is used
     * only for its context and is not attached to.
     */
    @Override public View createView(ViewGroup parent, Booking booking, Listener listener) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.booking_detail_restaurant, parent, false);

        // Configure header text
        String headerText = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        // The isEmpty guard skips the replace when the text is null or empty; otherwise "%s" is
        // replaced by the booking code.
        if (!TextUtils.isEmpty(headerText)) headerText = headerText.replace("%s", booking.code);
        TextView headerTv = view.findViewById(R.id.booking_detail_header_text);
        headerTv.setText(headerText);

        // Configure pager with the QR codes
        BookingDetailPager pager = view.findViewById(R.id.booking_detail_pager);
        pager.loadPager(getQRCodes(), this);

        BookingDetailInfoView infoView = view.findViewById(R.id.booking_detail_info);
        infoView.setCode(booking.code);
        infoView.setContact(booking.contact);

        // The key ends in "menu" when the booking-level qrCode is non-null and in "meal"
        // otherwise. The same null test chooses the ".coupon" disclaimer keys below and decides
        // whether disclaimer3 is shown.
        TextView menuTypeTextView = view.findViewById(R.id.booking_detail_restaurant_menu);
        menuTypeTextView.setText(CalvazaUi.calvazaUiRetriever().getText(
                "booking.item.detail.restaurant." + (qrCode != null ? "menu" : "meal")));

        LinearLayout mealContainer = view.findViewById(R.id.booking_detail_restaurant_meal_container);
        // Each meal gets its own inflated row: the title rendered from HTML, then a new line with
        // the guest text. A count above 1 uses the plain "guests" key; 1 or less uses ".single".
        // With count 3, "%s" becomes "3".
        for (Meal meal : meals) {
            String tmp = CalvazaUi.calvazaUiRetriever().getText(
                    "booking.item.detail.restaurant.guests" + (meal.count > 1 ? "" : ".single"));
            if (!TextUtils.isEmpty(tmp)) tmp = tmp.replace("%s", Integer.toString(meal.count));
            TextView mealTextView = (TextView) inflater
                    .inflate(R.layout.booking_detail_restaurant_meal, mealContainer, false);
            mealTextView.setText(Html.fromHtml(meal.title));
            mealTextView.append("\n" + tmp);
            mealContainer.addView(mealTextView);
        }

        TextView disclaimer1 = view.findViewById(R.id.booking_detail_restaurant_disclaimer1);
        disclaimer1.setVisibility(View.VISIBLE);
        disclaimer1.setText(CalvazaUi.calvazaUiRetriever().getText(
                "booking.item.detail.restaurant" + (qrCode != null ? ".coupon" : "") + ".disclaimer1"));
        TextView disclaimer2 = view.findViewById(R.id.booking_detail_restaurant_disclaimer2);
        disclaimer2.setVisibility(View.VISIBLE);
        disclaimer2.setText(CalvazaUi.calvazaUiRetriever().getText(
                "booking.item.detail.restaurant" + (qrCode != null ? ".coupon" : "") + ".disclaimer2"));
        // disclaimer3 is only made visible and filled in the coupon case; otherwise it keeps the
        // visibility set in the layout.
        TextView disclaimer3 = view.findViewById(R.id.booking_detail_restaurant_disclaimer3);
        if (qrCode != null) {
            disclaimer3.setVisibility(View.VISIBLE);
            disclaimer3.setText(CalvazaUi.calvazaUiRetriever().getText(
                    "booking.item.detail.restaurant.coupon.disclaimer3"));
        }

        return view;
    }

    /**
     * Room, then table on the next line, leaving out the one that is blank. Strips " - " from the
     * table label, so "T - 4" becomes "T4".
     */
    public String placementString() {
        if (StringUtils.isBlank(table)) return room;
        if (StringUtils.isBlank(room)) return table.replace(" - ", "");
        return room + "\n" + table.replace(" - ", "");
    }
    /**
     * Reformats yyyy-MM-dd into dd/MM/yyyy; any exception while parsing or formatting gives an
     * empty string instead.
     */
    public String readableDate() {
        Date date;
        try {
            date = FastDateFormat.getInstance("yyyy-MM-dd").parse(this.date, new ParsePosition(0));
            return FastDateFormat.getInstance("dd/MM/yyyy").format(date);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Splits hour after its first two characters, so "1930" becomes "19h30". Shorter values are
     * returned as they are, and null gives an empty string.
     */
    public String readableHour() {
        if (hour == null || hour.length() < 2) return StringUtils.defaultString(hour);
        return hour.substring(0, 2) + "h" + hour.substring(2);
    }
    /**
     * True when room or table is non-blank, which is when placementString has a non-blank part to
     * show.
     */
    public boolean hasPlacement() {
        return !StringUtils.isBlank(table) || !StringUtils.isBlank(room);
    }

    /**
     * Collects one bitmap per meal that has its own QR code, in meal order. If no meal has one,
     * the list gets a single entry instead: the booking-level qrCode as a bitmap, or null when
     * that is absent too. The pager therefore always receives at least one page.
     */
    private List<Bitmap> getQRCodes() {
        List<Bitmap> bitmaps = new ArrayList<>();
        for (Meal meal : meals) {
            if (meal.qrCode != null) bitmaps.add(QRCodeGenerator.toBitmap(meal.qrCode));
        }
        if (bitmaps.isEmpty()) {
            bitmaps.add(qrCode != null ? QRCodeGenerator.toBitmap(qrCode) : null);
        }
        return bitmaps;
    }
}
