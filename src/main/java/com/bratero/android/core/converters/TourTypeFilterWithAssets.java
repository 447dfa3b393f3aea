/*
 * Works like TourTypeFilter, but it builds on the full-PoiData lookup of
 * CalvazaIdObjectToPoiDataWithAssetsConverter. Each object yields its pair only when the fetched
 * PoiData is non-null and has the tour type chosen at creation. Otherwise it yields nothing, which
 * removes the object when the function is used in flatMap. The private constructor leaves the
 * static factory as the only way to create one.
 */
package com.bratero.android.core.converters;

import android.util.Pair;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import rx.Observable;

public class TourTypeFilterWithAssets<T extends CalvazaIdObject> extends CalvazaIdObjectToPoiDataWithAssetsConverter<T> {

    /**
     * The tour type that kept pairs must have. It is fixed for the life of the filter.
     */
    private final TourType type;

//============================================================================================
// Constructor
//============================================================================================

    private TourTypeFilterWithAssets(final TourType type) {
        this.type = type;
    }

//============================================================================================
// Lambdas for filtering
//============================================================================================
    public static Boolean matchesTourType(final TourTypeFilterWithAssets tourTypeFilterWithAssets,
                                          final Pair pair) {
        // The static helper takes the filter as an argument, so the lambda below, or outside code
        // holding a filter, can call it as a plain function of filter and pair.
        return tourTypeFilterWithAssets.isOfTourType(pair);
    }

    private Boolean isOfTourType(final Pair pair) {
        // The raw Pair is cast to PoiData only after the null check, so a null second element is
        // rejected without a cast. Matching is by identity with the stored TourType.
        return pair.second != null && ((PoiData) pair.second).getTourType() == type;
    }

//============================================================================================
// Factory methods
//============================================================================================
    public static TourTypeFilterWithAssets tourTypeFilterWithAssets(final TourType type) {
        // Returns the raw type, so the generic element type is unchecked where it is used.
        return new TourTypeFilterWithAssets<>(type);
    }

//============================================================================================
// Overridden methods
//============================================================================================

    @Override
    public Observable<Pair<T, PoiData>> call(final T calvazaIdObject) {
        // The full lookup from the parent runs first, then non-matching pairs are dropped, so a
        // full PoiData is fetched even for objects that are later filtered out.
        return super.call(calvazaIdObject)
                .filter(pair -> matchesTourType(this, pair));
    }
}
