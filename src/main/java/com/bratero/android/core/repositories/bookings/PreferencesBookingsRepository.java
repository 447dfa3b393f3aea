/*
 * Persists bookings in preferences as a string set under one key, each entry being one booking
 * serialized to JSON with the API Gson configuration. Every write reads the whole list through
 * getBookings, edits it in memory and rewrites the full set through setBookings, and every lookup
 * decodes the full set again. Entries that fail to parse are skipped on read, so they are dropped
 * at the next write.
 */
package com.bratero.android.core.repositories.bookings;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.data.api.booking.items.BookingItem;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PreferencesBookingsRepository implements BookingsRepository
{

    private static final String TAG = "PreferencesBookingsRepository";

    private static final String KEY_BOOKING = "bookings";


    @NonNull private final PreferencesRepository preferences;

    public PreferencesBookingsRepository(@NonNull PreferencesRepository preferences)
    {
        this.preferences = preferences;
    }

    /**
     * Replaces the stored set as a whole; because it is a set, two bookings with identical JSON
     * are kept as one entry.
     */
    private void setBookings(List<Booking> bookings)
    {
        Set<String> bookingsSet = Collections.synchronizedSet(new HashSet<String>());
        Gson gson = BaseApi.apiGsonConfig();

        for (Booking booking : bookings)
        {
            bookingsSet.add(gson.toJson(booking));
        }

        this.preferences.setStringSet(KEY_BOOKING, bookingsSet);
    }

    @Override
    public void addBooking(Booking booking)
    {
        List<Booking> newBookings = new ArrayList<>(getBookings());
        // The remove uses Booking.equals, so adding a booking equal to a stored one replaces it
        // instead of storing a duplicate.
        newBookings.remove(booking);
        newBookings.add(booking);
        setBookings(newBookings);
    }

    @Override
    public void clear()
    {
        // With the key gone, getBookings finds null and returns an empty list.
        this.preferences.remove(KEY_BOOKING);
    }

    @Override
    public Booking getBooking(String code)
    {
        for (Booking booking : getBookings())
        {
            // Codes match ignoring case, and a null code matches nothing; if two stored bookings
            // share a code, the first one in the set's iteration order is returned.
            if (booking.code.equalsIgnoreCase(code))
            {
                return booking;
            }
        }

        return null;
    }

    @Override
    public BookingItem getBookingItem(String code, int itemId)
    {
        Booking booking = getBooking(code);

        if (booking != null)
        {
            // Returns null when no booking has the code or when none of its items has the given
            // id.
            for (BookingItem item : booking.bookings.items)
            {
                if (item.getId() == itemId)
                {
                    return item;
                }
            }
        }

        return null;
    }

    @Override
    public List<Booking> getBookings()
    {
        Set<String> bookingsSet = this.preferences.getStringSet(KEY_BOOKING);

        if (bookingsSet == null)
        {
            // This empty list is immutable, which is why addBooking and removeBooking copy the
            // result into a new ArrayList before editing it.
            return Collections.emptyList();
        }

        List<Booking> bookings = new ArrayList<>();
        Gson gson = BaseApi.apiGsonConfig();

        for (String bookingJson : bookingsSet)
        {
            try
            {
                // A malformed entry throws JsonParseException, which is caught and skipped so one
                // bad string does not hide the other bookings.
                bookings.add(gson.fromJson(bookingJson, Booking.class));
            }
            catch (JsonParseException e)
            {
                // Nothing to do
            }
        }

        return bookings;
    }

    @Override
    public int getBookingsCount()
    {
        // Decodes every entry just to count them, so entries that fail to parse are not counted.
        return getBookings().size();
    }

    @Override
    public void removeBooking(Booking booking)
    {
        List<Booking> newBookings = new ArrayList<>(getBookings());
        newBookings.remove(booking);
        setBookings(newBookings);
    }

}
