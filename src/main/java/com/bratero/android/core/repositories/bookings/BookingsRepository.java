/*
 * Declares storage for bookings: adding, removing and clearing them, listing and counting them,
 * and looking up one booking by code or one item inside a booking by code and item id.
 */
package com.bratero.android.core.repositories.bookings;

import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;

import java.util.List;

public interface BookingsRepository
{

    void addBooking(Booking booking);

    void clear();

    Booking getBooking(String code);

    BookingItem getBookingItem(String code, int itemId);

    List<Booking> getBookings();

    int getBookingsCount();

    void removeBooking(Booking booking);

}
