/*
 * Serves as a flatMap function that pairs each object carrying an id with the light PoiData the
 * repository returns for that id. Downstream steps keep both the source object and its data.
 * TourTypeFilter extends it to drop pairs of the wrong tour type.
 */
package com.bratero.android.core.converters;

import android.util.Pair;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import rx.Observable;
import rx.functions.Func1;

import static com.bratero.android.core.injectors.RepositoriesInjector.poiDataRepository;

public class CalvazaIdObjectToPoiDataConverter<T extends CalvazaIdObject> implements Func1<T, Observable<Pair<T, PoiData>>> {

    private static final String TAG = CalvazaIdObjectToPoiDataConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    @SuppressWarnings("WeakerAccess")
    public CalvazaIdObjectToPoiDataConverter() {
    }

//============================================================================================
// Factory methods
//============================================================================================
    public static CalvazaIdObjectToPoiDataConverter calvazaIdObjectToPoiData() {
        // Returns the raw type, so the element type is unchecked at the call site and the compiler
        // warns only where the result is used.
        return new CalvazaIdObjectToPoiDataConverter<>();
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public Observable<Pair<T, PoiData>> call(final T calvazaIdObject) {
        // One pair is built for each PoiData that getLightPoi emits. If the lookup emits nothing,
        // this object yields no pair at all, and no schedulers are applied here.
        return poiDataRepository().getLightPoi(calvazaIdObject.getCalvazaId())
                                  .map(poiData -> Pair.create(calvazaIdObject, poiData));
    }
}
