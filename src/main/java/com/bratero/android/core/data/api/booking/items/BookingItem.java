/*
 * Base for one entry of a booking. It holds the BookingType and supplies defaults that subclasses
 * override: an empty view, a generic detail text, no id and no visit date. Title and subtitle come
 * from the BookingType, so setBookingType must be called before them.
 */
package com.bratero.android.core.data.api.booking.items;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.BookingType;

import io.calvaza.android.ui.CalvazaUi;

import java.util.Date;

public class BookingItem {

    // ===========================================================
    // Fields
    // ===========================================================

    private BookingType bookingType;

    // ===========================================================
    // Methods
    // ===========================================================

    public View createView(ViewGroup parent, Booking booking, Listener listener) {
        // The default is an empty placeholder view; subclasses inflate their own layout.
        return new View(parent.getContext());
    }

    public BookingType getBookingType() {

        return bookingType;

    }

    public String getDetail() {

        return CalvazaUi.calvazaUiRetriever().getText("booking.item.detail");

    }

    @Nullable
    public String getSubtitle() {

        // Throws if setBookingType has not been called, because bookingType is still null.
        return bookingType.getSubtitle();

    }

    @Nullable
    public String getSubtitleDetail() {

        return "";

    }

    public String getTitle() {

        return bookingType.getTitle();

    }

    public void setBookingType(BookingType bookingType) {

        this.bookingType = bookingType;

    }

    public int getId() {
        // -1 means no id. setId below ignores its argument, so only subclasses with their own id
        // field keep one.
        return -1;
    }

    public void setId(int id) {

    }

    public @Nullable Date getVisitDate() { return null; }

    public @Nullable String getSecondSubtitle() { return null; }

    // ===========================================================
    // Interfaces
    // ===========================================================

    public interface Listener {

        /**
         * Callbacks a detail view can raise for the calendar and conditions actions.
         */
        void onCalendarClicked();

        void onConditionsClicked();

    }
}
