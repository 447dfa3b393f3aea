/*
 * Works as a flatMap function that looks up the light PoiData for each object, as its parent does,
 * but keeps only pairs whose PoiData is non-null and has the tour type fixed at creation. An
 * object whose data is of another type yields an empty stream, so it drops out of the flatMapped
 * result. Instances come only from the static factory, because the constructor is private.
 */
package com.bratero.android.core.converters;

import android.util.Pair;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.TourType;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import rx.Observable;

public class TourTypeFilter<T extends CalvazaIdObject> extends CalvazaIdObjectToPoiDataConverter<T> {

    /**
     * The tour type that every kept pair must match. It is set once and never changed.
     */
    private final TourType type;

//============================================================================================
// Constructor
//============================================================================================

    private TourTypeFilter(final TourType type) {
        this.type = type;
    }

//============================================================================================
// Lambdas for filtering
//============================================================================================
    public static Boolean matchesTourType(final TourTypeFilter tourTypeFilter,
                                          final Pair pair) {
        // This static form takes the filter as an argument, so it can be used as a plain
        // two-argument function by code that holds the filter.
        return tourTypeFilter.isOfTourType(pair);
    }

    private Boolean isOfTourType(final Pair pair) {
        // A null PoiData counts as a non-match, not an error. The tour type is compared by
        // identity, so only the very same TourType instance matches.
        return pair.second != null && ((PoiData) pair.second).getTourType() == type;
    }

//============================================================================================
// Factory methods
//============================================================================================
    public static TourTypeFilter tourTypeFilter(final TourType type) {
        // Returns the raw type, so the element type is unchecked at the call site.
        return new TourTypeFilter<>(type);
    }

//============================================================================================
// Overridden methods
//============================================================================================

    @Override
    public Observable<Pair<T, PoiData>> call(final T calvazaIdObject) {
        // The parent's pair stream is filtered, not replaced. Lookups that emit the wrong type, or
        // a null PoiData, end up as an empty stream.
        return super.call(calvazaIdObject)
                .filter(pair -> matchesTourType(this, pair));
    }
}
