/*
 * Orders POI items by ascending distance; Double.compare places NaN last and -0.0 before 0.0.
 */
package com.bratero.android.core.comparators.poi;

import com.bratero.android.core.data.tourdata.PoiItem;

import rx.functions.Func2;

public class PoiItemDistanceComparator implements Func2<PoiItem, PoiItem, Integer> {

	@Override
	public Integer call(PoiItem lhs, PoiItem rhs) {

		return Double.compare(lhs.getDistance(), rhs.getDistance());
	}
}
