/*
 * Orders booking items by visit date, earliest first, and places undated items after dated ones.
 */
package com.bratero.android.core.comparators.booking;

import com.bratero.android.core.data.api.booking.items.BookingItem;

import java.util.Comparator;
import java.util.Date;

public class BookingItemComparator implements Comparator<BookingItem> {

	@Override
	public int compare(BookingItem lhs, BookingItem rhs) {

		final Date lhsDate = lhs.getVisitDate();
		final Date rhsDate = rhs.getVisitDate();

		if (lhsDate == null && rhsDate == null) {
			// Two undated items fall back to the declaration order of their booking types, e.g.
			// ordinals 0 and 2 give -2.
			return lhs.getBookingType().ordinal() - rhs.getBookingType().ordinal();
		}
		else if (lhsDate == null) {
			return 1;
		}
		else if (rhsDate == null) {
			return -1;
		}

		return lhsDate.compareTo(rhsDate);
	}
}
