/*
 * Declares the asset lookups the app needs, each taking a string id and returning an RxJava
 * Observable of an asset, an asset list or a restaurant menu.
 */
package com.bratero.android.core.repositories.tourdata;

import com.bratero.android.core.data.tourdata.AssetData;
import com.bratero.android.core.data.tourdata.RestaurantMenu;

import java.util.List;

import rx.Observable;

public interface CalvazaAssetRepository {

    Observable<AssetData> getAsset(String assetPid);

    Observable<List<AssetData>> getAssetListFromPoi(String assetPid);

    Observable<RestaurantMenu> getRestaurantMenu(String assetTransformer);

    Observable<AssetData> getSpectaclePDF(String assetPid);

}
