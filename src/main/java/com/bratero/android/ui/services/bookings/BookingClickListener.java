/*
 * Routes clicks from two kinds of booking views through one listener: kind 0 shows a booking's
 * delete confirmation, and any other kind reports a booking item click, with target and payload
 * cast to match.
 */
package com.bratero.android.ui.services.bookings;

import android.view.View;

import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;

public final class BookingClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public BookingClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0 -> BookingAdapter.ViewHolder.showDeleteConfirm((BookingAdapter.ViewHolder) target, (Booking) payload, view);
            default -> BookingItemAdapter.ViewHolder.notifyItemClicked((BookingItemAdapter.OnBookingItemClickedListener) target, (BookingItem) payload, view);
        }
    }
}
