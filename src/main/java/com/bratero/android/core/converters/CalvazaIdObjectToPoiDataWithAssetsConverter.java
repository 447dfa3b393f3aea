/*
 * Serves as a flatMap function: for one object carrying an id, it emits pairs of that object and
 * the PoiData from getFullPoi. No schedulers are composed here, so the lookup runs wherever the
 * caller subscribes. TourTypeFilterWithAssets builds its tour type filtering on top of this class.
 */
package com.bratero.android.core.converters;

import android.util.Pair;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import rx.Observable;
import rx.functions.Func1;

import static com.bratero.android.core.injectors.RepositoriesInjector.poiDataRepository;

/**
 * Like CalvazaIdObjectToPoiDataConverter, but pairs each object with its full PoiData including
 * assets.
 */
public class CalvazaIdObjectToPoiDataWithAssetsConverter<T extends CalvazaIdObject>
        implements Func1<T, Observable<Pair<T, PoiData>>> {

    private static final String TAG = CalvazaIdObjectToPoiDataWithAssetsConverter.class.getSimpleName();

//============================================================================================
// Constructor
//============================================================================================
    @SuppressWarnings("WeakerAccess")
    public CalvazaIdObjectToPoiDataWithAssetsConverter() {
    }

//============================================================================================
// Factory methods
//============================================================================================
    public static CalvazaIdObjectToPoiDataWithAssetsConverter calvazaIdObjectToPoiDataWithAssets() {
        // Returns the raw type, so the element type is unchecked and callers get no compile-time
        // check on T.
        return new CalvazaIdObjectToPoiDataWithAssetsConverter<>();
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public Observable<Pair<T, PoiData>> call(final T calvazaIdObject) {
        // The source object is captured by the lambda so each emitted PoiData stays paired with
        // the object that asked for it. If getFullPoi emits nothing, the object yields no pair.
        return poiDataRepository().getFullPoi(calvazaIdObject.getCalvazaId())
                                  .map(poiData -> Pair.create(calvazaIdObject, poiData));
    }
}
