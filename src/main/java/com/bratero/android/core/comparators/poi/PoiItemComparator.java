/*
 * Orders POI items in three tiers for RxJava sorting: first by the tour position their tour tag
 * maps to in TourType.tours(), then by icon text ignoring case, then by initial index. Each tier
 * only runs when the one before it ties.
 */
package com.bratero.android.core.comparators.poi;

import android.text.TextUtils;

import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.data.tourdata.TourType;

import java.util.List;

import rx.functions.Func2;

public class PoiItemComparator implements Func2<PoiItem, PoiItem, Integer> {

	private final List<TourType> tours;

	public PoiItemComparator() {

		tours = TourType.tours();
	}

	private int compareInitialIndex(PoiItem lhs, PoiItem rhs) {

		return lhs.getInitialIndex() - rhs.getInitialIndex();
	}


	private int compareMarkers(PoiItem lhs, PoiItem rhs) {

		final String lhsMarker = lhs.getIconText();
		final String rhsMarker = rhs.getIconText();

		// Non-blank markers come first; if neither has a marker, initial index decides.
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

	private int compareTours(PoiItem lhs, PoiItem rhs) {

		// The tag is first turned into a TourType, and a type missing from the list gives -1,
		// which sorts after every listed tour.
		final int lhsTour = tours.indexOf(TourType.tourTypeFor(lhs.getTourTag()));
		final int rhsTour = tours.indexOf(TourType.tourTypeFor(rhs.getTourTag()));

		if (lhsTour == rhsTour) {
			return compareMarkers(lhs, rhs);
		}
		else if (lhsTour == -1) {
			return 1;
		}
		else if (rhsTour == -1) {
			return -1;
		}

		// Both indices are non-negative here, so the tour listed earlier comes first.
		return lhsTour - rhsTour;
	}

	@Override
	public Integer call(PoiItem lhs, PoiItem rhs) {

		return compareTours(lhs, rhs);
	}
}
