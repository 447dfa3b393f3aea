/*
 * Supplies Rx Observables of network requests for an item. check yields a Retrofit Response with a
 * Void body, while get, zip and asset yield raw OkHttp response bodies.
 */
package io.calvaza.android.manager.tourdata.providers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

public interface ItemRequestProvider<E> {
    @NonNull Observable<Response<Void>> check(@Nullable String itemId);
    @NonNull Observable<ResponseBody> get(@Nullable String itemId);
    @NonNull Observable<ResponseBody> zip(@Nullable String itemId);
    @NonNull Observable<ResponseBody> asset(@Nullable String assetId);
}
