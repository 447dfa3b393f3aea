package com.bratero.android.core.data.api.cnc;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.List;

public class RestaurantTimetable {

	@SerializedName("hours")
	public List<RestaurantSchedule> schedules = new ArrayList<>();

	// Id of the point of sale concerned by the timetable
	@SerializedName("id")
	public String poiId;

	// Offset applied to the slot selection (number of minutes)
	@SerializedName("offset_time_slot_selection")
	public int offsetTimeMinutes;

	// Minimum amount of money to be spent in the current point of sale
	@SerializedName("minimum")
	public int minAmount;

	/**
	 * Open when any schedule contains the current time; an empty list means closed.
	 */
	public boolean isOpenNow() {
		for (RestaurantSchedule schedule : schedules) {
			if (schedule.isOpenNow()) {
				return true;
			}
		}

		return false;
	}

	public String minAmount() {
		String template = CalvazaUi.calvazaUiRetriever().getText("clickandcollect.home.pointofsale.minimum.amount");

		if (!TextUtils.isEmpty(template)) {
			// Replaces every %s; e.g. minAmount 15 gives 15€, always as a whole number.
			return template.replace("%s", minAmount + "€");
		}
		else {
			// Returns the template as is, null or empty, when the text is not available.
			return template;
		}
	}
}
