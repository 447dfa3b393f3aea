/*
 * Orders points of interest for RxJava sorting in three tiers: first by the position of their tour
 * type in TourType.tours(), then by icon text ignoring case, then by initial index. call enters at
 * compareTours, which falls through to compareMarkers on a tie, which falls through to
 * compareInitialIndex.
 */
package com.bratero.android.core.comparators.poi;

import android.text.TextUtils;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;

import java.util.List;

import rx.functions.Func2;

public class PoiDataComparator implements Func2<PoiData, PoiData, Integer> {

	private final List<TourType> tours;

	public PoiDataComparator() {

		tours = TourType.tours();
	}

	private int compareInitialIndex(PoiData lhs, PoiData rhs) {

		return lhs.getInitialIndex() - rhs.getInitialIndex();
	}


	private int compareMarkers(PoiData lhs, PoiData rhs) {

		final String lhsMarker = lhs.getIconText();
		final String rhsMarker = rhs.getIconText();

		// A blank marker sorts after a non-blank one, and two blank markers leave the initial
		// index to decide.
		if (!TextUtils.isEmpty(lhsMarker) && !TextUtils.isEmpty(rhsMarker)) {
			return lhsMarker.compareToIgnoreCase(rhsMarker);
		}
		else if (TextUtils.isEmpty(lhsMarker) && !TextUtils.isEmpty(rhsMarker)) {
			return 1;
		}
		else if (TextUtils.isEmpty(rhsMarker) && !TextUtils.isEmpty(lhsMarker)) {
			return -1;
		}

		return compareInitialIndex(lhs, rhs);
	}

	private int compareTours(PoiData lhs, PoiData rhs) {

		final int lhsTour = tours.indexOf(lhs.getTourType());
		final int rhsTour = tours.indexOf(rhs.getTourType());

		// Equal indices include both being -1, so two POIs outside the tour list are still ordered
		// by marker.
		if (lhsTour == rhsTour) {
			return compareMarkers(lhs, rhs);
		}
		else if (lhsTour == -1) {
			return 1;
		}
		else if (rhsTour == -1) {
			return -1;
		}

		return lhsTour - rhsTour;
	}

	@Override
	public Integer call(PoiData lhs, PoiData rhs) {

		return compareTours(lhs, rhs);
	}
}
