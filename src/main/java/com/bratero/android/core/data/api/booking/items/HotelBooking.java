/*
 * Booking item for a hotel stay. createView builds the hotel layout: the booking code header, a
 * single-QR pager for every type but PARTNER_HOTEL, a headline keyed by the type tag, the hotel
 * name, a room list with brand-colored dividers, the HTML information text and, for
 * NIGHT_CITY_HOTEL only, a conditions block. Subtitles use the hotel name, room count and night
 * count, and the visit date is the stay date.
 */
package com.bratero.android.core.data.api.booking.items;

import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.R;
import com.bratero.android.core.barcode.QRCodeGenerator;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.BookingType;
import com.bratero.android.core.data.api.booking.Room;
import com.bratero.android.ui.common.decorations.DividerItemDecoration;
import com.bratero.android.ui.services.bookings.BookingDetailHotelRoomAdapter;
import com.bratero.android.ui.services.bookings.BookingDetailInfoView;
import com.bratero.android.ui.services.bookings.BookingDetailPager;
import com.bratero.android.utils.DimensionUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class HotelBooking extends BookingItem {

    // ===========================================================
    // Fields
    // ===========================================================

    @SerializedName("libelle")
    public String title;

    @SerializedName("date")
    public String date;

    @SerializedName("nb_nuit")
    public int nightCount;

    @SerializedName("qrcode")
    public String qrCode;

    @SerializedName("adresse")
    public String address;

    @SerializedName("informations")
    public String description;

    @SerializedName("depart")
    public String departure;

    @SerializedName("arrivee")
    public String arrival;

    @SerializedName("ouverture_reception")
    public String opening;

    /**
     * createView and getSubtitleDetail need this array to be non-null; its length is the room
     * count shown in the subtitle.
     */
    @SerializedName("chambres")
    public Room[] rooms;

    public int id_2;

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public View createView(ViewGroup parent, Booking booking, Listener listener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.booking_detail_hotel, parent, false);

        // Calvaza data
        final String code = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        final String formattedCode = !TextUtils.isEmpty(code) ? code.replace("%s", booking.code) : code;

        // Header text
        final TextView headerText = view.findViewById(R.id.booking_detail_header_text);
        headerText.setText(formattedCode);

        // Pager (hidden for partner hotels)
        final BookingDetailPager pager = view.findViewById(R.id.booking_detail_pager);
        // Other hotel types show one page built from the single hotel QR code.
        if (getBookingType() == BookingType.PARTNER_HOTEL) {
            pager.setVisibility(View.GONE);
        } else {
            ArrayList<Bitmap> datas = new ArrayList<>();
            final Bitmap bitmap = QRCodeGenerator.toBitmap(qrCode);
            datas.add(bitmap);
            pager.loadPager(datas);
        }

        // Info view
        final BookingDetailInfoView infoView = view.findViewById(R.id.booking_detail_info);
        infoView.setCode(booking.code);

        // Header
        final TextView headerTextView = view.findViewById(R.id.booking_detail_hotel_headline);
        // For example, NIGHT_CITY_HOTEL gives "booking.item.detail.hotel-night-city.headline".
        final String calvazaHeadline = "booking.item.detail." + getBookingType().getTag() + ".headline";
        final String headline = CalvazaUi.calvazaUiRetriever().getText(calvazaHeadline);
        headerTextView.setText(headline);

        // Title
        final TextView titleTextView = view.findViewById(R.id.booking_detail_hotel_title);
        titleTextView.setText(title);

        // Room
        final RecyclerView recyclerView = view.findViewById(R.id.booking_detail_hotel_room_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.VERTICAL, false));
        // The adapter receives this item and the room array, and rows are stacked vertically.
        recyclerView.setAdapter(new BookingDetailHotelRoomAdapter(this, rooms));
        // Adds dividers 2dp thick in the brandPrimary color, using the IN_BETWEEN placement.
        recyclerView.addItemDecoration(com.bratero.android.ui.common.decorations.DividerItemDecoration.Builder.dividerItemDecoration(com.bratero.android.ui.common.decorations.DividerItemDecoration.Placement.IN_BETWEEN).thickness(DimensionUtils.dpToPx(2.0F)).color(parent.getContext().getResources().getColor(R.color.brandPrimary)).create());

        // Infos
        final String infos = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.hotel-partner.infos");
        final String formattedInfos = !TextUtils.isEmpty(infos) ? infos.replace("%s", title) : infos;
        TextView infosTitle = view.findViewById(R.id.booking_detail_hotel_infos_title);
        infosTitle.setText(formattedInfos);
        TextView descriptionTextView = view.findViewById(R.id.booking_detail_hotel_infos);
        // description holds HTML and is rendered as styled text, not shown raw.
        descriptionTextView.setText(Html.fromHtml(description));
        // Conditions

        final View conditionsLayout = view.findViewById(R.id.booking_detail_hotel_conditions);
        conditionsLayout.setVisibility(getBookingType() == BookingType.NIGHT_CITY_HOTEL
                ? View.VISIBLE : View.GONE);

        return view;
    }

    public int getId() {
        return id_2;
    }

    private boolean isCamping() {
        // Case-insensitive substring test on the title; a null title throws here and so also in
        // getSubtitle.
        return title.toLowerCase().contains("camping");
    }


    @Override
    public String getSubtitle() {
        // A camping title is shown as is. Any other title fills the %s of the type subtitle; for
        // example, title "X" with the text "Hotel %s" gives "Hotel X".
        if(isCamping()){
            return title;
        } else {
            final String subtitle = super.getSubtitle();
            return !TextUtils.isEmpty(subtitle) ? subtitle.replace("%s", title) : subtitle;
        }
    }

    @Override
    public String getSubtitleDetail() {
        // Worked case with 2 rooms and 3 nights. The plural detail text has %s replaced by "2",
        // then the separator and the plural nights text are appended, and any %s left in them
        // becomes " 3" with a leading space. The first replace has already used the room
        // placeholders, so the second only reaches the appended parts.
        final String subtitleDetail = getBookingType().getSubtitleDetail(rooms.length);
        if (!TextUtils.isEmpty(subtitleDetail)) {

            String formattedSubtitle = subtitleDetail.replace("%s", Integer.toString(rooms.length));
            final String separator = CalvazaUi.calvazaUiRetriever().getText("booking.item.subtitle.separator");
            formattedSubtitle += separator;

            final String number = " " + nightCount;
            // A nightCount of 1 or less uses the ".single" nights text.
            final String key = "booking.item.duration.nights".concat(nightCount <= 1 ? ".single" : "");
            final String text = CalvazaUi.calvazaUiRetriever().getText(key);
            formattedSubtitle += text;

            formattedSubtitle = formattedSubtitle.replace("%s", number);
            return formattedSubtitle;
        }

        return subtitleDetail;
    }

    public @Nullable Date getVisitDate() {
        try {
            // The visit date is the stay date; an unparseable value gives null.
            return FastDateFormat.getInstance("yyyy-MM-dd").parse(date, new ParsePosition(0));
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void setId(int id) {
        this.id_2 = id;
    }
}
