/*
 * Enumerates tour categories, each with a tag string, a default drawable and an optional list of
 * sub-filters whose icons can replace the default. tourTypeFor maps a tag back to a constant and
 * falls back to SHOWS. tours lists the distinct types reachable from QuickFilter.quickFilters in
 * first-seen order. iconFor picks the icon for an item's tags, and title and titleSingle look up
 * display text under keys built from the tag.
 */
package com.bratero.android.core.data.tourdata;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.R;
import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.SubFilter;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public enum TourType {

	SHOWS("spectacles", R.drawable.ic_show, Arrays.asList(SubFilter.CINESCENIE, SubFilter.STAR_SHOWS)),
	RESTAURANTS("restaurants", R.drawable.ic_restaurant, Collections.singletonList(SubFilter.HOTELBAR)),
	NATURE("nature", R.drawable.ic_nature),
	VILLAGES("villages", R.drawable.ic_village),
	HOTELS("hotels", R.drawable.ic_hotel),
	SERVICES("services", R.drawable.ic_service, Arrays.asList(SubFilter.BABY, SubFilter.PMR,
			SubFilter.PUSHCHAIRS,
			SubFilter.INFO,
			SubFilter.LUGGAGE,
			SubFilter.FIND_OBJECTS,
			SubFilter.AIDSTATION,
			SubFilter.TOILETS,
			SubFilter.WIFI,
			SubFilter.CASH_MACHINES,
			SubFilter.PICNIC_AREA,
			SubFilter.PHOTOGRAPHERS,
			SubFilter.WHEELCHAIRS,
			SubFilter.COLPORTEUSE,
			SubFilter.BEACONS)),
	NEWS("news", R.drawable.ic_service),
	FAQ("faq", R.drawable.ic_service),
	SHOPS("shops", R.drawable.ic_shop);

	@NonNull
	private final String tag;
	private final int icon;
	@NonNull
	private final List<SubFilter> subIcons;

	TourType(@NonNull String tag, int icon) {
		this(tag, icon, Collections.emptyList());
	}

	TourType(@NonNull String tag, int icon, @NonNull List<SubFilter> subIcons) {
		this.tag = tag;
		this.icon = icon;
		this.subIcons = subIcons;
	}

	/**
	 * Orders by ascending priority(), so the lowest value sorts first.
	 */
	private static int compareByPriority(SubFilter subFilter, SubFilter subFilter1) {
		return Integer.compare(subFilter.priority(), subFilter1.priority());
	}

	@NonNull
	public static TourType tourTypeFor(@Nullable String tag) {
		for (TourType tourType : values()) {
			if (tourType.tag.equals(tag)) {
				return tourType;
			}
		}
		// default value
		return SHOWS;
	}

	public static List<TourType> tours() {
		final List<TourType> tourTypes = new ArrayList<>();
		List<QuickFilter> filters = QuickFilter.quickFilters();
		for (QuickFilter filter : filters) {
			final TourType tourType = filter.tourType();
			// Skips quick filters without a tour type and any type already added, keeping the
			// order of first occurrence.
			if (tourType != null && !tourTypes.contains(tourType)) {
				tourTypes.add(tourType);
			}
		}
		return tourTypes;
	}

	/**
	 * True only for SHOWS, RESTAURANTS and SERVICES.
	 */
	public boolean canShowSessions() {
		return (this == SHOWS || this == RESTAURANTS || this == SERVICES);
	}

	public int icon() {
		return icon;
	}

	public int iconFor(@NonNull List<String> tags) {
		final List<SubFilter> subFilters = new ArrayList<>();
		// HOTELBAR wins for any tour type as soon as its tag is present, before this type's own
		// sub-filters are checked.
		if (tags.contains(SubFilter.HOTELBAR.tag())) {
			return SubFilter.HOTELBAR.icon();
		}
		for (String tag : tags) {
			for (SubFilter subFilter : subIcons) {
				// Only this type's sub-filters with an icon other than -1 count; a tag matching
				// several entries adds each of them.
				if (subFilter.tag().equals(tag) && subFilter.icon() != -1) {
					subFilters.add(subFilter);
				}
			}
		}
		Collections.sort(subFilters, TourType::compareByPriority);
		// For example, SERVICES with tags for both WIFI and TOILETS returns the icon of whichever
		// has the lower priority value; with no match at all, the type's own icon is returned.
		return subFilters.size() >= 1 ? subFilters.get(0).icon() : icon;
	}

	@NonNull
	public String tag() {
		return tag;
	}

	@NonNull
	public String title() {
		// The key is "type." plus the tag, for example "type.spectacles"; a null or empty result
		// becomes "".
		final String value = CalvazaUi.calvazaUiRetriever().getText("type." + tag);
		return TextUtils.isEmpty(value) ? "" : value;
	}

	@NonNull
	public String titleSingle() {
		// Same lookup with ".single" appended to the key, for example "type.hotels.single".
		final String value = CalvazaUi.calvazaUiRetriever().getText("type." + tag + ".single");
		return TextUtils.isEmpty(value) ? "" : value;
	}

}
