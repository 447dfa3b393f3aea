/*
 * Defines the quick filters, each pairing an icon resource, a text key for its title and an
 * optional TourType (null for VISIT and BOOKMARKS) with a list of SubFilter values. quickFilters()
 * returns the set for the current build, chosen by BuildUtils.isEspana(). The SubFilter list of
 * each constant is built lazily by maybeInitSubfilters() on the first call to defaultSubFilter()
 * or subfilters(). Its content also depends on BuildUtils.isEspana() at that moment. An enum
 * constant is a single instance, so that list is held once per constant and shared by every
 * caller.
 */
package com.bratero.android.core.data.filters;

import com.bratero.android.core.data.tourdata.TourType;

import com.bratero.android.utils.BuildUtils;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Quick filters list
 */
public enum QuickFilter {
	VISIT(R.drawable.ic_visit, "tabbar.visit.ongoing", null),
	BOOKMARKS(R.drawable.ic_heart_default, "filter.bookmarks", null),
	SHOWS(R.drawable.ic_show, "type.spectacles", TourType.SHOWS),
	RESTAURANTS(R.drawable.ic_restaurant, "type.restaurants", TourType.RESTAURANTS),
	PICNICAREA(R.drawable.ic_picnic, "tag.picnicarea", TourType.SERVICES),
	SERVICES(R.drawable.ic_service, "type.services", TourType.SERVICES),
	TOILETS(R.drawable.ic_toilets, "tag.toilets", TourType.SERVICES),
	AIDSTATION(R.drawable.ic_aidstation, "tag.aidstation", TourType.SERVICES),
	HOTELS(R.drawable.ic_hotel, "type.hotels", TourType.HOTELS),
	SHOPS(R.drawable.ic_shop, "type.shops", TourType.VILLAGES),
	SHOPS_ES(R.drawable.ic_shop, "type.shops", TourType.SHOPS),
	VILLAGES(R.drawable.ic_village, "type.villages", TourType.VILLAGES),
	NATURE(R.drawable.ic_nature, "type.nature", TourType.NATURE);
	
	private final int iconRes;
	private final String titleKey;
	private final TourType tourType;
	/**
	 * Starts empty and is filled only by maybeInitSubfilters(); after that it is read but not
	 * changed, and it leaves this class only as a copy.
	 */
	private final List<SubFilter> subfilters;
	
	QuickFilter(final int iconRes, final String titleKey, final TourType tourType) {
		this.iconRes = iconRes;
		this.titleKey = titleKey;
		this.tourType = tourType;
		this.subfilters = new ArrayList<>();
	}

	/**
	 * Fills subfilters the first time it runs for a constant; a non-empty list means it already
	 * ran, so the contents chosen then, including the BuildUtils.isEspana() branch, stay fixed
	 * afterwards. The switch has a case for every constant and each case adds at least one
	 * SubFilter, so the list is never empty after this returns. The first entry added becomes the
	 * default, for example SubFilter.SHOWS for SHOWS in both branches.
	 */
	private void maybeInitSubfilters() {
		if (subfilters.size() > 0) {
			return;
		}
		
		switch (this) {
			case BOOKMARKS:
				subfilters.add(SubFilter.BOOKMARKS_SUBFILTERS);
				break;
			case VISIT:
				subfilters.add(SubFilter.VISIT_SUBFILTERS);
				break;
			case SHOWS: {
				if (BuildUtils.isEspana()) {
					subfilters.addAll(Arrays.asList(
							SubFilter.SHOWS,
							SubFilter.INSIDE_SHOWS,
							SubFilter.NIGHT_SHOWS,
							SubFilter.IMMERSIVE_SHOWS));
				} else {
					subfilters.addAll(Arrays.asList(
							SubFilter.SHOWS,
							SubFilter.NEW,
							SubFilter.NIGHT_SHOWS,
							SubFilter.STAR_SHOWS,
							SubFilter.IMMERSIVE_SHOWS,
							SubFilter.INSIDE_SHOWS,
							SubFilter.CHILDREN,
							SubFilter.FAMILY,
							SubFilter.THRILLS));
				}
				break;
			}
			case RESTAURANTS: {
				if (BuildUtils.isEspana()) {
					subfilters.addAll(Arrays.asList(
							SubFilter.RESTAURANTS,
							SubFilter.TABLE_SERVICE,
							SubFilter.VEGETARIAN,
							SubFilter.CLICK_AND_COLLECT,
							SubFilter.RECOMMENDED_RESERVATION));
				} else {
					subfilters.addAll(Arrays.asList(
							SubFilter.RESTAURANTS,
							SubFilter.ENTERTAINMENT_RESTAURANTS,
							SubFilter.TABLE_SERVICE,
							SubFilter.FASTFOOD,
							SubFilter.VEGETARIAN,
							SubFilter.BUFFET,
							SubFilter.CLICK_AND_COLLECT,
							SubFilter.BAR));
				}
				break;
			}
			case PICNICAREA: 
				subfilters.add(SubFilter.PICNIC_AREA);
				break;
			case SERVICES: {
				if (BuildUtils.isEspana()) {
					subfilters.addAll(Arrays.asList(
							SubFilter.SERVICES,
							SubFilter.PMR,
							SubFilter.BABY,
							SubFilter.PUSHCHAIRS,
							SubFilter.INFO,
							SubFilter.AIDSTATION,
							SubFilter.TOILETS,
							SubFilter.WIFI));
				} else {
					subfilters.addAll(Arrays.asList(
							SubFilter.SERVICES,
							SubFilter.TOILETS,
							SubFilter.INFO,
							SubFilter.AIDSTATION,
							SubFilter.PMR,
							SubFilter.BABY,
							SubFilter.PICNIC_AREA,
							SubFilter.PHOTOGRAPHERS,
							SubFilter.CASH_MACHINES));
				}
				break;
			}
			case TOILETS:
				subfilters.add(SubFilter.TOILETS);
				break;
			case AIDSTATION:
				subfilters.add(SubFilter.AIDSTATION);
				break;
			case HOTELS: {
				if (BuildUtils.isEspana()) {
					subfilters.addAll(Arrays.asList(
							SubFilter.HOTELS,
							SubFilter.FREE_WIFI,
							SubFilter.AIR_CONDITIONNING,
							SubFilter.ROOM_SERVICE,
							SubFilter.BAR));
				} else {
					subfilters.add(SubFilter.HOTELS);
				}
				break;
			}
			// SHOPS and SHOPS_ES get the same single subfilter; they differ only in their
			// TourType.
			case SHOPS:
			case SHOPS_ES:
				subfilters.add(SubFilter.SHOPS);
				break;
			case VILLAGES: {
				if (BuildUtils.isEspana()) {
					subfilters.add(SubFilter.VILLAGES);
				} else {
					subfilters.addAll(Arrays.asList(
							SubFilter.VILLAGES,
							SubFilter.SHOPS));
				}
				break;
			}
			case NATURE: {
				if (BuildUtils.isEspana()) {
					subfilters.add(SubFilter.NATURE);
				} else {
					subfilters.addAll(Arrays.asList(
							SubFilter.NATURE,
							SubFilter.CHILDREN));
				}
				break;
			}
		}
	}

	//=============================================================================================
	// Static getter
	//=============================================================================================
	
	public static List<QuickFilter> quickFilters() {
		// The two lists hold nine and eleven filters: this one uses SHOPS_ES where the other uses
		// SHOPS, and it leaves out HOTELS and AIDSTATION. Arrays.asList gives a fixed-size list,
		// so callers cannot add or remove entries.
		if (BuildUtils.isEspana()) {
			return Arrays.asList(
					VISIT,
					BOOKMARKS,
					SHOWS,
					RESTAURANTS,
					SHOPS_ES,
					TOILETS,
					VILLAGES,
					SERVICES,
					NATURE);
		}
		
		return Arrays.asList(
				VISIT,
				BOOKMARKS,
				SHOWS,
				RESTAURANTS,
				SHOPS,
				TOILETS,
				VILLAGES,
				SERVICES,
				HOTELS,
				NATURE,
				AIDSTATION);
	}
	
	//=============================================================================================
	// Property getter
	//=============================================================================================
	
	public SubFilter defaultSubFilter() {
		// get(0) cannot fail because the init step always leaves at least one entry; for example
		// VILLAGES yields SubFilter.VILLAGES.
		maybeInitSubfilters();
		return subfilters.get(0);
	}

	public int icon() {
		return this.iconRes;
	}
	
	public List<SubFilter> subfilters() {
		maybeInitSubfilters();
		// Returns a copy, so a caller that changes the result does not alter the cached list
		// shared through the enum constant.
		return new ArrayList<>(subfilters);
	}

	public String title() {
		// The text is looked up from titleKey on each call rather than stored; for example
		// RESTAURANTS asks for "type.restaurants".
		return CalvazaUi.calvazaUiRetriever().getText(titleKey);
	}
	
	public TourType tourType() {
		return this.tourType;
	}
}
