package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.Nullable;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Reactive function that extract directly the MD5 checksum header from a Retrofit {@link Response}
 * returned by the server for asset files.
 */
public class ExtractMd5FromResponseFunc1 implements Func1<Response<Void>, String> {

    public static final String HEADER_CHECKSUM = "X-Checksum-md5";

    @Override @Nullable
    public String call(Response<Void> response) {
        // Returns null when the server sent no checksum header; OkHttp header lookup ignores case.
        return response.headers().get(HEADER_CHECKSUM);
    }
}
