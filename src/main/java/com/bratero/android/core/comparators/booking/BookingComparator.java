/*
 * Orders bookings by ascending visit date, using the natural ordering of the visit dates.
 */
package com.bratero.android.core.comparators.booking;

import com.bratero.android.core.data.api.booking.Booking;

import java.util.Comparator;

public class BookingComparator implements Comparator<Booking> {

	@Override
	public int compare(Booking lhs, Booking rhs) {
		return lhs.getVisitDate().compareTo(rhs.getVisitDate());
	}
}
