/*
 * Turns an item-level click callback into a booking-level one by holding the booking whose items
 * are shown and passing it, together with each clicked item, to the booking listener.
 */
package com.bratero.android.ui.services.bookings;

import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;

public final class BookingItemClickForwarder implements BookingItemAdapter.OnBookingItemClickedListener {
  public final BookingAdapter.OnBookingClickedListener listener;

  public final Booking booking;

  public BookingItemClickForwarder(Booking booking, BookingAdapter.OnBookingClickedListener listener) {
    this.listener = listener;
    this.booking = booking;
  }

  @Override
  public final void onBookingItemClicked(BookingItem item) {
    BookingAdapter.ViewHolder.notifyBookingItemClicked(listener, booking, item);
  }
}
