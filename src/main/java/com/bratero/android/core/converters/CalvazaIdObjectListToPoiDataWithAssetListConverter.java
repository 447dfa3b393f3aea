/*
 * Takes a Single that emits a list of objects carrying ids and returns a Single that emits the
 * full PoiData fetched for each of them, for use with Single.compose. The list is split into
 * single elements, and each element's id goes to getFullPoi on the schedulers that
 * observableSchedulers supplies. The results are then gathered back into one list. An empty input
 * list gives an empty result list, and an error from any lookup fails the whole Single. flatMap
 * merges the lookups as they emit, so the result order follows emission order, which flatMap does
 * not tie to input order.
 */
package com.bratero.android.core.converters;

import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.data.tourdata.PoiItem;
import com.bratero.android.core.data.tourdata.CalvazaIdObject;

import java.util.List;

import rx.Observable;
import rx.Single;

import static com.bratero.android.core.injectors.RepositoriesInjector.poiDataRepository;
import static com.bratero.android.core.injectors.RxInjector.observableSchedulers;

public class CalvazaIdObjectListToPoiDataWithAssetListConverter<T extends CalvazaIdObject>
        implements Single.Transformer<List<T>, List<PoiData>> {

    private static final String TAG = CalvazaIdObjectListToPoiDataWithAssetListConverter.class.getSimpleName();

//============================================================================================
// Lambdas for flatmap
//============================================================================================
    private static Observable<PoiData> fetchFullPoi(final CalvazaIdObject poiItem) {
        // The schedulers are composed onto each inner lookup, so every repository call runs on the
        // threads that observableSchedulers picks, not on the thread that subscribed to the outer
        // stream.
        return poiDataRepository().getFullPoi(poiItem.getCalvazaId())
                .compose(observableSchedulers());
    }

//============================================================================================
// Constructor
//============================================================================================
    @SuppressWarnings("WeakerAccess")
    public CalvazaIdObjectListToPoiDataWithAssetListConverter() {
    }

//============================================================================================
// Static methods
//============================================================================================
    public static CalvazaIdObjectListToPoiDataWithAssetListConverter<PoiItem> poiItemListToPoiDataList() {
        // Fixes the element type to PoiItem, so callers can compose it onto a Single of a PoiItem
        // list without spelling out the generic type.
        return new CalvazaIdObjectListToPoiDataWithAssetListConverter<>();
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public Single<List<PoiData>> call(final Single<List<T>> calvazaIdObjectListSingle) {
        // Every item that a lookup emits is added to the list, so a lookup that emits nothing
        // leaves its object out and the result can be shorter than the input.
        return calvazaIdObjectListSingle.toObservable()
                .flatMapIterable(list -> list)
                .flatMap(CalvazaIdObjectListToPoiDataWithAssetListConverter::fetchFullPoi)
                .toList().toSingle();
    }
}
