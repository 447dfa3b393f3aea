/*
 * A pickup slot with an id, start and end hours as "HH:mm" strings, and a count. Equality and
 * hashing use only the id, while ordering compares start-hour strings, so two slots can sort equal
 * yet be unequal. startDate places the start hour on today's date, and both CartOrder and
 * hasStarted rely on that.
 */
package com.bratero.android.core.data.api.cnc;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.bratero.android.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Slot implements Comparable<Slot> {

	@SerializedName("id")
	public String id;

	@SerializedName("hour")
	public String startHour;

	@SerializedName("end")
	public String endHour;

	@SerializedName("qty")
	public int count;

	@Override
	public boolean equals(@Nullable Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Slot slot = (Slot) o;

		return StringUtils.areEqual(id, slot.id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	public boolean hasStarted() {
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		Date currentTime = calendar.getTime();
		// A slot that starts exactly now counts as started.
		return startDate().getTime() <= currentTime.getTime();
	}

	public String readableStartHour() {
		// For example, "12:45" gives "12h45".
		return prefix() + startHour.substring(3);
	}

	public String prefix() {
		return startHour.substring(0, 2) + 'h';
	}

	public Date startDate() {
		Calendar calendar = Calendar.getInstance(Locale.FRANCE);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(startHour.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(startHour.substring(3, 5)));
		// Seconds and milliseconds are cleared so the date falls exactly on the start minute of
		// today.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}

	@Override
	public int compareTo(Slot o) {
		// Plain string comparison sorts correctly only for zero-padded "HH:mm", for example
		// "09:30" before "10:00".
		return startHour.compareTo(o.startHour);
	}
}
