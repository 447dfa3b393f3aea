/*
 * An opening window whose start and end are "HH:mm" strings. It can be checked against the current
 * time on today's date and formatted as "HHhmm".
 */
package com.bratero.android.core.data.api.cnc;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RestaurantSchedule {

	@SerializedName("start")
	public String start;

	@SerializedName("end")
	public String end;

	public boolean isOpenNow() {
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		Date currentTime = calendar.getTime();
		// The hour is taken from the first two characters and the minutes from index 3 onward, so
		// "09:30" gives 9 and 30. The day, seconds and milliseconds stay as they are now.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(start.substring(3)));
		Date startDate = calendar.getTime();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(end.substring(3)));
		Date endDate = calendar.getTime();

		// Both comparisons are strict, and a window whose end is earlier than its start, such as
		// one crossing midnight, never reports open.
		return currentTime.after(startDate) && currentTime.before(endDate);
	}

	public String readableStart() {
		// For example, "09:30" becomes "09h30".
		return start.substring(0, 2) + 'h' + start.substring(3);
	}

	public String readableEnd() {
		return end.substring(0, 2) + 'h' + end.substring(3);
	}
}
