/*
 * Provides comparators for POI items, POI data and program entries, plus RxJava 1 helpers that
 * sort the list a Single emits. Each sort helper turns the Single into an Observable, flattens the
 * list into single elements, sorts them with the given Func2, and collects them back into a
 * one-item Single. The Transformer factories wrap these helpers so they can be applied with
 * compose. programItemComparator is given a caller-supplied time and the program, bookmark and
 * visited repositories.
 */
package com.bratero.android.core.injectors;

import android.util.Pair;

import com.bratero.android.core.comparators.poi.PoiDataComparator;
import com.bratero.android.core.comparators.poi.PoiItemComparator;
import com.bratero.android.core.comparators.poi.PoiItemDistanceComparator;
import com.bratero.android.core.comparators.program.ProgramItemComparator;
import com.bratero.android.core.data.api.program.Show;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;

import java.util.Date;
import java.util.List;

import rx.Single;
import rx.functions.Func2;

public class ComparatorInjector {
    /**
     * Elements are sorted one by one. For example, [c, a, b] is emitted as c, a, b, sorted buffers
     * all of them until the source ends, and then emits a, b, c for toList to gather. An empty
     * list gives an empty list, and an error from the source Single passes straight through.
     */
    public static Single sortPoiItemsSingle(Func2<PoiItem, PoiItem, Integer> poiItemComparator, Single<List<PoiItem>> poiItemsSingle) {
        return poiItemsSingle
        .toObservable()
        .flatMapIterable(ComparatorInjector::poiItemsIterable)
                .sorted(poiItemComparator)
                .toList()
                .toSingle();
    }

    public static Single sortPoiDataSingle(Func2<PoiData, PoiData, Integer> poiDataComparator, Single<List<PoiData>> poiDataSingle) {
        return poiDataSingle
                .toObservable()
                .flatMapIterable(ComparatorInjector::poiDataIterable)
                .sorted(poiDataComparator)
                .toList()
                .toSingle();
    }

    /**
     * This is the function passed to flatMapIterable. A List is already an Iterable, so it is
     * returned unchanged; poiDataIterable below does the same for PoiData.
     */
    public static Iterable<PoiItem> poiItemsIterable(List<PoiItem> poiItems) {
        return poiItems;
    }

    public static Iterable<PoiData> poiDataIterable(List<PoiData> poiData) {
        return poiData;
    }

    public static Func2<PoiData, PoiData, Integer> poiDataComparator() {
        return new PoiDataComparator();
    }

    public static Func2<PoiItem, PoiItem, Integer> poiItemComparator() {
        return new PoiItemComparator();
    }

    public static Func2<PoiItem, PoiItem, Integer> poiItemDistanceComparator() {
        return new PoiItemDistanceComparator();
    }

    /**
     * The given time and the three repositories are handed to the comparator when it is built; the
     * repositories are fetched at that moment.
     */
    public static Func2<Pair<Show, PoiData>, Pair<Show, PoiData>, Integer> programItemComparator(Date currentTime) {
        return new ProgramItemComparator(
                currentTime,
                RepositoriesInjector.programRepository(),
                RepositoriesInjector.bookmarksRepository(),
                RepositoriesInjector.visitedRepository()
        );
    }

    /**
     * Sort a single with a comparator
     * @param comparator Comparator to sort with
     * @return Function to call to sort the list
     */
    public static Single.Transformer<List<PoiItem>, List<PoiItem>> sortPoiItemsWith(final Func2<PoiItem, PoiItem, Integer> comparator) {
        return new Single.Transformer<List<PoiItem>, List<PoiItem>>() {
            @Override
            public Single<List<PoiItem>> call(Single<List<PoiItem>> single) {
                // Delegates to sortPoiItemsSingle with the comparator captured when the
                // transformer was made, so one transformer can be composed onto several Singles.
                return sortPoiItemsSingle(comparator, single);
            }
        };
    }

    /**
     * Sort a single with a comparator
     * @param comparator Comparator to sort with
     * @return Function to call to sort the list
     */
    public static Single.Transformer<List<PoiData>, List<PoiData>> sortPoiDataWith(final Func2<PoiData, PoiData, Integer> comparator) {
        return new Single.Transformer<List<PoiData>, List<PoiData>>() {
            @Override
            public Single<List<PoiData>> call(Single<List<PoiData>> single) {
                // Same delegation as sortPoiItemsWith, but to the PoiData sort.
                return sortPoiDataSingle(comparator, single);
            }
        };
    }
}
