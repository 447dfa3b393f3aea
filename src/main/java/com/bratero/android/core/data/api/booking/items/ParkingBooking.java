/*
 * Booking item for parking. Its view shows only the booking code header, and its detail text is
 * keyed by the type tag. id_2 backs getId and setId in place of the base no-op.
 */
package com.bratero.android.core.data.api.booking.items;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratero.android.R;
import com.bratero.android.core.data.api.booking.Booking;

import io.calvaza.android.ui.CalvazaUi;

public class ParkingBooking extends BookingItem {

    // ===========================================================
    // Fields
    // ===========================================================

    public int id_2;

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public View createView(ViewGroup parent, Booking booking, Listener listener) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View view = inflater.inflate(R.layout.booking_detail_parking, parent, false);

        // Calvaza data
        final String code = CalvazaUi.calvazaUiRetriever().getText("booking.item.detail.info.code");
        // The %s placeholder in the code label receives the booking code; the listener is not used
        // in this view.
        final String formattedCode = !TextUtils.isEmpty(code) ? code.replace("%s", booking.code) : code;

        // Header text
        final TextView headerText = view.findViewById(R.id.booking_detail_header_text);
        headerText.setText(formattedCode);

        return view;
    }

    @Override
    public String getDetail() {

        // For example, tag "parking" gives "booking.item.parking.detail". Unlike the BookingItem
        // default, the key here depends on the booking type.
        final String detail = "booking.item." + getBookingType().getTag() + ".detail";
        return CalvazaUi.calvazaUiRetriever().getText(detail);

    }

    @Override
    public int getId() {
        return id_2;
    }

    @Override
    public void setId(int id) {
        this.id_2 = id;
    }
}
