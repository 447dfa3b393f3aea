/*
 * Builds Retrofit proxies for the app's REST interfaces and unwraps the server's response
 * envelope. A wrapper constructs a BaseApi with its interface class, calls get() for the proxy,
 * and composes sanitize() onto each returned Single. Callers then receive only the data of
 * responses whose status is OK, and an ApiException otherwise. All instances use the same Gson
 * adapters, timeouts and Basic credentials. BuildUtils.isProd() decides whether the OkHttp builder
 * gets the explicit TLS setup from okHttpClientBuilderUnsafe.
 */
package com.bratero.android.core.api;

import android.annotation.SuppressLint;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.ResponseStatus;
import com.bratero.android.core.data.api.adapters.BookingListAdapter;
import com.bratero.android.core.data.api.adapters.ContactTitleAdapter;
import com.bratero.android.core.data.api.adapters.MealTypeAdapter;
import com.bratero.android.core.data.api.adapters.PersonTypeAdapter;
import com.bratero.android.core.data.api.adapters.ResponseStatusAdapter;
import com.bratero.android.core.data.api.adapters.ScheduleAdapter;
import com.bratero.android.core.data.api.adapters.ShowStatusAdapter;
import com.bratero.android.core.data.api.adapters.TripTypeAdapter;
import com.bratero.android.core.data.api.booking.BookingList;
import com.bratero.android.core.data.api.booking.ContactTitle;
import com.bratero.android.core.data.api.booking.MealType;
import com.bratero.android.core.data.api.booking.PersonType;
import com.bratero.android.core.data.api.booking.TripType;
import com.bratero.android.core.data.api.program.Schedule;
import com.bratero.android.core.data.api.program.SessionStatus;
import com.bratero.android.core.injectors.OkHttpInjector;
import com.bratero.android.core.interceptors.CredentialsInterceptor;
import com.bratero.android.core.interceptors.LoggingNetworkInterceptor;
import com.bratero.android.utils.BuildUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Single;

public class BaseApi<T> {
    /**
     * Date format the server takes as a query value: four-digit year, month and day joined by
     * hyphens; CnCApi formats stock dates with it.
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String TAG = BaseApi.class.getSimpleName();
    private static final String BASE_URL = "https://api.mobile.themepark.example/";

    private final T api;

    /**
     * Each call builds its own Retrofit and, through apiOkHttpClient(), its own OkHttpClient, so
     * instances share no connection pool. Retrofit resolves the interface's relative paths against
     * the base URL, which must end in a slash, including one given by the system property.
     */
    public BaseApi(final Class<T> apiClass) {
        final Retrofit retrofit = new Retrofit.Builder()
                // The system property "api.urlbase" points the app at another API server (this
                // machine's, for tests and runs).
                .baseUrl(System.getProperty("api.urlbase", BASE_URL))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(apiGsonConfig()))
                .client(apiOkHttpClient())
                .build();

        api = retrofit.create(apiClass);
    }

    private static <D> D extractData(ApiResponse<D> response) {
        return response.data;
    }

    /**
     * Returns a new Gson on every call; the listed types go through their adapters and every other
     * type through Gson's reflective default. It is public so other parsing of the same JSON can
     * match the converter.
     */
    public static Gson apiGsonConfig() {
        return new GsonBuilder()
                .registerTypeAdapter(SessionStatus.class, new ShowStatusAdapter())
                .registerTypeAdapter(ResponseStatus.class, new ResponseStatusAdapter())
                .registerTypeAdapter(Schedule.class, new ScheduleAdapter())
                .registerTypeAdapter(BookingList.class, new BookingListAdapter())
                .registerTypeAdapter(ContactTitle.class, new ContactTitleAdapter())
                .registerTypeAdapter(TripType.class, new TripTypeAdapter())
                .registerTypeAdapter(PersonType.class, new PersonTypeAdapter())
                .registerTypeAdapter(MealType.class, new MealTypeAdapter())
                .create();
    }

    /**
     * Client for the proxies: credentials and logging interceptors on every request, 20-second
     * read and connect timeouts, and no response cache.
     */
    private static OkHttpClient apiOkHttpClient() {
        return (BuildUtils.isProd() ? new OkHttpClient.Builder() : okHttpClientBuilderUnsafe())
                .addInterceptor(new CredentialsInterceptor("android", "YOUR_API_PASSWORD"))
                .addInterceptor(new LoggingNetworkInterceptor(TAG))
                .readTimeout(20L, TimeUnit.SECONDS)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Same setup as apiOkHttpClient() plus the shared OkHttp cache; the two builders repeat
     * interceptors and timeouts, so a change to one belongs in both.
     */
    public static OkHttpClient apiOkHttpClientWithCache() {
        return (BuildUtils.isProd() ? new OkHttpClient.Builder() : okHttpClientBuilderUnsafe())
                .addInterceptor(new CredentialsInterceptor("android", "YOUR_API_PASSWORD"))
                .addInterceptor(new LoggingNetworkInterceptor(TAG))
                .readTimeout(20L, TimeUnit.SECONDS)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .cache(OkHttpInjector.defaultOkHttpCache())
                .build();
    }

    /**
     * Used with flatMap so that one response becomes either itself or a stream error. Only
     * ResponseStatus.OK passes; any other status, null included, is logged with the server's
     * message and turned into an ApiException built from the whole response.
     */
    private static <D> Observable<ApiResponse<D>> checkResponseStatus(ApiResponse<D> response) {
        final ResponseStatus status = response.status;
        if (status == ResponseStatus.OK)
            return Observable.just(response);

        Log.e(TAG, "API Error: " + response.message);
        return Observable.error(ApiException.apiException(response));
    }

    /**
     * Goes through Observable because flatMap there may return Observable.error; Observable.just
     * yields exactly one item, so toSingle turns it back into a Single of the unwrapped data.
     */
    private static <D> Single<D> sanitizeSingle(final Single<ApiResponse<D>> response) {
        return response.toObservable()
                .flatMap(BaseApi::checkResponseStatus)
                .map(BaseApi::extractData)
                .toSingle();
    }

    /**
     * Returns whatever the platform's default HttpsURLConnection hostname verifier returns for
     * this host and session.
     */
    private static boolean verifyAnyHostname(final String hostname, final SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }

    /**
     * Builder whose TLS trust manager forwards every chain check to the platform's default
     * X509TrustManager. Any failure while setting it up is rethrown unchecked, so it surfaces from
     * the BaseApi constructor in builds where isProd() is false.
     */
    private static OkHttpClient.Builder okHttpClientBuilderUnsafe() {
        try {
            // Create a trust manager that validates certificate chains against the platform trust store
            final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((java.security.KeyStore) null);
            // The first manager is taken as the X509 one; an empty array or another type throws
            // here and is rethrown below.
            final X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                    platformTrustManager.checkClientTrusted(chain, authType);
                }

                @SuppressLint("TrustAllX509TrustManager")
                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws java.security.cert.CertificateException {
                    platformTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return platformTrustManager.getAcceptedIssuers();
                }
            }};

            // Install the trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

            // Create an ssl socket factory with our trust manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // OkHttp takes the trust manager alongside the factory to clean certificate chains, so
            // it must be the same wrapper the context was initialised with.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(BaseApi::verifyAnyHostname);

            return builder;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fresh map on every call, holding the Basic Authorization value Credentials.basic builds from
     * the same user and password as the interceptor.
     */
    public static Map<String, String> requestHeaders() {
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", Credentials.basic("android", "YOUR_API_PASSWORD"));
        return headerMap;
    }

    /**
     * Generic transformer for Single.compose; T is inferred from the target, or given as a type
     * witness where inference fails, as in CnCApi.
     */
    public static <T> Single.Transformer<ApiResponse<T>, T> sanitize() {
        return single -> sanitizeSingle(single);
    }

    public T get() {
        return api;
    }
}
