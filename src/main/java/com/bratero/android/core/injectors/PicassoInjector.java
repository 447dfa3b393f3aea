/*
 * Provides one shared Picasso instance that downloads through the API's cached OkHttp client, plus
 * a load helper that always attaches a placeholder. The placeholder path is looked up from the UI
 * library by key, with a transparent variant when requested. A null or empty url loads the
 * placeholder file in place of a remote image.
 */
package com.bratero.android.core.injectors;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bratero.android.core.api.BaseApi;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.injectors.ApplicationInjector;

public class PicassoInjector {
    private static Picasso picasso;

    @NonNull
    private static Downloader downloader() {
        // Image requests use the same HTTP client and cache as BaseApi.
        return new OkHttp3Downloader(BaseApi.apiOkHttpClientWithCache());
    }

    @NonNull
    public static Picasso picasso() {
        if (picasso == null) {
            // Built once, on the application context; every later call returns this same instance.
            picasso = new Picasso
                    .Builder(ApplicationInjector.applicationContext())
                    .downloader(downloader())
                    .build();
        }
        return picasso;
    }

    public static RequestCreator picassoSafeLoad(final String url) {
        return picassoSafeLoad(url, false);
    }

    public static RequestCreator picassoSafeLoad(final String url, final boolean mustBeTransparent) {
        // For example, mustBeTransparent set to true selects the transparent placeholder key;
        // false selects the plain one.
        final String placeholderImagePath = CalvazaUi.calvazaUiRetriever().getImagePath(
                mustBeTransparent ? "template.mobile2.medias.placeholder.transparent.image" : "template.mobile2.medias.placeholder.image"
        );
        final RequestCreator request;
        // TextUtils.isEmpty is true for both null and "", so either case loads the placeholder
        // path itself.
        if(TextUtils.isEmpty(url)){
            request = picasso().load(placeholderImagePath);
        }else {
            request = picasso().load(url);
        }
        // The placeholder Drawable is decoded from the file on the calling thread, on every call.
        return request.placeholder(Drawable.createFromPath(placeholderImagePath));
    }
}
