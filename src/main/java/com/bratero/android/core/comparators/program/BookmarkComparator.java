/*
 * Orders bookmark/POI pairs so that bookmarks with a start time come first, sorted by session date
 * and time. Pairs without a start time follow, ordered by the injected POI comparator.
 */
package com.bratero.android.core.comparators.program;

import android.text.TextUtils;
import android.util.Pair;

import com.bratero.android.core.data.bookmarks.Bookmark;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ComparatorInjector;

import rx.functions.Func2;

public class BookmarkComparator implements Func2<Pair<Bookmark, PoiData>, Pair<Bookmark, PoiData>, Integer> {

	@Override
	public Integer call(Pair<Bookmark, PoiData> lhs, Pair<Bookmark, PoiData> rhs) {

		final boolean lhsHasDate = !TextUtils.isEmpty(lhs.first.startTime);
		final boolean rhsHasDate = !TextUtils.isEmpty(rhs.first.startTime);

		// In a mixed pair the timed bookmark wins, e.g. a timed left and an untimed right give -1.
		if (lhsHasDate != rhsHasDate) {
			return lhsHasDate ? -1 : 1;
		}

		if (lhsHasDate) {
			return new BookmarkSessionComparator().call(lhs.first, rhs.first);
		}
		else {
			return ComparatorInjector.poiDataComparator().call(lhs.second, rhs.second);
		}
	}
}
