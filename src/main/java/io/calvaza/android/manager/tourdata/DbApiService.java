/*
 * Retrofit interface with a single streamed GET. @Url takes a path that is resolved against the
 * base URL, and @Streaming avoids buffering the whole file.
 */
package io.calvaza.android.manager.tourdata;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The content server's files of the tour database's assets, by their path below the base URL.
 */
public interface DbApiService {

    @Streaming
    @GET
    Observable<ResponseBody> getAsset(@Url String relativePath);
}
