/*
 * Contract whose one method returns an RxJava Observable of okhttp ResponseBody for an asset's
 * file. Subscribers must close each body they receive.
 */
package io.calvaza.android.manager.tourdata.database;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Downloads the file of an asset of the tour database.
 */
public interface DbRequestProvider {

    @NotNull
    Observable<ResponseBody> getAsset(@NotNull Usage usage, @NotNull Asset asset);
}
