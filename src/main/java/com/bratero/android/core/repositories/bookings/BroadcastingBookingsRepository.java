/*
 * Wraps another bookings repository so that add, remove and clear each send an
 * ACTION_BOOKINGS_CHANGED broadcast, while reads go straight to the wrapped instance. Listeners
 * can refresh on that broadcast without knowing which storage sits underneath. The broadcast is
 * sent even when the call changed nothing, such as removing a booking that was not stored.
 */
package com.bratero.android.core.repositories.bookings;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.utils.broadcast.BroadcastUtils;

import java.util.List;

public class BroadcastingBookingsRepository implements BookingsRepository
{

    private static final String TAG = "BroadcastingBookingsRepository";


    /**
     * Built from TAG, so the value is BroadcastingBookingsRepository.ACTION_BOOKINGS_CHANGED and
     * receivers must filter on that exact string.
     */
    public static final String ACTION_BOOKINGS_CHANGED = TAG + ".ACTION_BOOKINGS_CHANGED";


    @NonNull private final BookingsRepository innerRepository;

    public BroadcastingBookingsRepository(@NonNull BookingsRepository innerRepository)
    {
        this.innerRepository = innerRepository;
    }

    private void notifyBookingsChanged()
    {
        BroadcastUtils.broadcast(ACTION_BOOKINGS_CHANGED);
    }

    @Override
    public void addBooking(Booking booking)
    {
        innerRepository.addBooking(booking);
        // The broadcast follows the inner call, so listeners are told only after the inner add has
        // returned.
        notifyBookingsChanged();
    }

    @Override
    public void clear()
    {
        innerRepository.clear();
        notifyBookingsChanged();
    }

    @Override
    public Booking getBooking(String code)
    {
        return innerRepository.getBooking(code);
    }

    @Override
    public BookingItem getBookingItem(String code, int itemId)
    {
        return innerRepository.getBookingItem(code, itemId);
    }

    @Override
    public List<Booking> getBookings()
    {
        return innerRepository.getBookings();
    }

    @Override
    public int getBookingsCount()
    {
        return innerRepository.getBookingsCount();
    }

    @Override
    public void removeBooking(Booking booking)
    {
        innerRepository.removeBooking(booking);
        notifyBookingsChanged();
    }

}
