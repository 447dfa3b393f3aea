/*
 * Builds download streams for tour assets. The asset file resolver decides the source. An asset
 * with a provided URI is fetched directly with the shared OkHttp client. Any other asset goes
 * through the Retrofit DbApiService at the base URL, using the asset's path. Both routes yield an
 * Observable of the raw response body.
 */
package io.calvaza.android.manager.tourdata.database.provider;

import androidx.annotation.NonNull;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manager.tourdata.DbApiService;
import io.calvaza.android.manager.tourdata.database.DbRequestProvider;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.functions.Func0;

public class DefaultDbRequestProvider implements DbRequestProvider {

    @NotNull
    private final OkHttpClient okHttpClient;
    @NotNull
    private final AssetFileResolver assetFileResolver;
    @NotNull
    private final DbApiService apiService;

    public DefaultDbRequestProvider(@NonNull String baseUrl,
                                    @NonNull OkHttpClient okHttpClient,
                                    @NotNull AssetFileResolver assetFileResolver) {
        this.okHttpClient = okHttpClient;
        this.assetFileResolver = assetFileResolver;

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // The service is created once per provider. The RxJava call adapter lets its methods
        // return Observables.
        apiService = retrofit.create(DbApiService.class);
    }

    private String relativePath(@NonNull String absolutePath) {
        // Strips every leading slash, so /img/a.png becomes img/a.png, before the path goes to the
        // API service.
        return absolutePath.replaceFirst("^/+", "");
    }

    @NonNull
    @Override
    public Observable<ResponseBody> getAsset(@NotNull Usage usage, @NotNull Asset asset) {
        final AssetFile assetFile = assetFileResolver.resolve(usage, asset);
        final String providedUri = assetFile.getProvidedUri();

        // Null and empty URIs both fall back to the API service.
        if (!StringUtils.isEmptyOrNull(providedUri)) {
            final Func0<Observable<ResponseBody>> func0 = new Func0<Observable<ResponseBody>>() {
                @Override
                public Observable<ResponseBody> call() {
                    try {
                        final Request request = new Request.Builder()
                                .url(providedUri)
                                .build();
                        // A synchronous call. Network failures throw IOException, which is turned
                        // into an error emission below.
                        final Response response = okHttpClient.newCall(request).execute();
                        if (!response.isSuccessful()) {
                            // The body of a failed response is never handed on, so it is closed
                            // here. The HTTP status goes into the error message.
                            response.close();
                            return Observable.error(new IOException("cannot download " + providedUri + ": " + response.code()));
                        }
                        // On success the body is left open, and ownership passes to the
                        // subscriber.
                        return Observable.just(response.body());
                    } catch (IOException ex) {
                        return Observable.error(ex);
                    }
                }
            };
            // defer holds the blocking request until subscription and repeats it for each
            // subscriber. It runs on whatever scheduler subscribes.
            return Observable.defer(func0);
        } else {
            return apiService.getAsset(relativePath(assetFile.getPath()));
        }
    }
}
