/*
 * Declares a source that yields every filterable POI item as one list.
 */
package com.bratero.android.core.repositories.tourdata;

import com.bratero.android.core.data.tourdata.PoiItem;

import java.util.List;

import rx.Single;

public interface FilteredItemsRepository {

    Single<List<PoiItem>> getAll();
}
