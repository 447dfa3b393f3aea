/*
 * Retrofit interface in which every method takes its path through @Url, so no path is fixed here.
 * Asset and zipped downloads are marked @Streaming, so large bodies are read as they arrive rather
 * than held in memory. Each call is an RxJava Observable.
 */
package io.calvaza.android.manager.tourdata;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * The TourML server: tour and tour set documents, their checks (HEAD, whose X-Checksum-md5 header
 * gives the md5 of the document) and their assets, each by its path on the server.
 */
public interface ApiService {

    @Streaming
    @GET
    Observable<ResponseBody> asset(@Url String path);

    /**
     * Response<Void> keeps the headers of the HEAD reply, which carry the checksum.
     */
    @HEAD
    Observable<Response<Void>> checkTour(@Url String path);

    @GET
    Observable<ResponseBody> tour(@Url String path);

    @Streaming
    @GET
    Observable<ResponseBody> zippedTour(@Url String path);

    @HEAD
    Observable<Response<Void>> checkTourSet(@Url String path);

    @GET
    Observable<ResponseBody> tourSet(@Url String path);

    @Streaming
    @GET
    Observable<ResponseBody> zippedTourSet(@Url String path);
}
