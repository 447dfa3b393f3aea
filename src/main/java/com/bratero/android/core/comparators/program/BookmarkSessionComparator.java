/*
 * Orders bookmarks by session moment. The date is parsed as yyyy-MM-dd, and when a start time is
 * present its hours and minutes are laid over that date on a French-locale calendar.
 */
package com.bratero.android.core.comparators.program;

import android.text.TextUtils;

import com.bratero.android.core.data.bookmarks.Bookmark;

import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

import rx.functions.Func2;

public class BookmarkSessionComparator implements Func2<Bookmark, Bookmark, Integer> {

	@Override
	public Integer call(Bookmark lhs, Bookmark rhs) {

		try {

			// One calendar serves both sides, and each side resets it with setTime before changing
			// any fields.
			final Calendar calendar = Calendar.getInstance(Locale.FRANCE);

			Date leftDate = FastDateFormat
					.getInstance("yyyy-MM-dd")
					.parse(lhs.date, new ParsePosition(0));

			if (!TextUtils.isEmpty(lhs.startTime)) {
				calendar.setTime(leftDate);
				// startTime is read as HHmm digits, and substring(2) takes the rest as minutes, so
				// "0930" gives hour 9 and minute 30.
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(lhs.startTime.substring(0, 2)));
				calendar.set(Calendar.MINUTE,      Integer.parseInt(lhs.startTime.substring(2)));
				leftDate = calendar.getTime();
			}

			Date rightDate = FastDateFormat
					.getInstance("yyyy-MM-dd")
					.parse(rhs.date, new ParsePosition(0));

			if (!TextUtils.isEmpty(rhs.startTime)) {
				calendar.setTime(rightDate);
				calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(rhs.startTime.substring(0, 2)));
				calendar.set(Calendar.MINUTE,      Integer.parseInt(rhs.startTime.substring(2)));
				rightDate = calendar.getTime();
			}

			return leftDate.compareTo(rightDate);
		}
		catch (Exception e) {
			return 0;
		}
	}
}
