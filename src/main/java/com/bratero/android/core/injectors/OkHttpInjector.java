/*
 * Builds and caches the HTTP clients and their disk caches. It offers three clients: one without a
 * cache; a default one backed by a 32 MB cache in the "default" cache subfolder; and a system one
 * backed by a 12 MB cache in "system", with a 20 second connect timeout and a 1 minute read
 * timeout. Every client gets an interceptor from loggingNetworkInterceptor. Each cache and client
 * is created on first request and reused afterwards.
 */
package com.bratero.android.core.injectors;

import androidx.annotation.NonNull;

import com.bratero.android.core.interceptors.NoOpInterceptor;

import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpInjector {
    /**
     * 32 * 1024 * 1024 = 33,554,432 bytes, passed to OkHttp's Cache as its size limit in bytes.
     */
    private static final int DEFAULT_CACHE_SIZE = 32 * 1024 * 1024; // 32mb
    /**
     * 12 * 1024 * 1024 = 12,582,912 bytes.
     */
    private static final int SYSTEM_CACHE_SIZE = 12 * 1024 * 1024; // 12mb

    /**
     * Each Cache is kept as a single instance because OkHttp does not allow two caches to use the
     * same directory at the same time.
     */
    private static Cache systemOkHttpCache;

    private static Cache defaultOkHttpCache;

    /**
     * This field holds the client that systemOkHttpClient returns.
     */
    private static OkHttpClient longTaskOkHttpClient;
    private static OkHttpClient defaultOkHttpClient;

    private static OkHttpClient noCacheOkHttpClient;

    @NonNull
    public static Cache defaultOkHttpCache() {
        if (defaultOkHttpCache == null) {
            defaultOkHttpCache = new Cache(
                    new File(ApplicationInjector.applicationContext().getCacheDir(), "default"),
                    DEFAULT_CACHE_SIZE
            );
        }
        return defaultOkHttpCache;
    }

    private static Interceptor loggingNetworkInterceptor() {
        // Returns a new NoOpInterceptor, so each client built gets its own.
        return new NoOpInterceptor();
    }

    public static OkHttpClient noCacheOkHttpClient() {
        if (noCacheOkHttpClient == null) {
            // No cache is set, so OkHttp keeps no responses on disk for this client.
            noCacheOkHttpClient = new OkHttpClient
                    .Builder()
                    .addInterceptor(loggingNetworkInterceptor())
                    .build();
        }
        return noCacheOkHttpClient;
    }

    public static OkHttpClient okHttpClient() {
        if (defaultOkHttpClient == null) {
            defaultOkHttpClient = new OkHttpClient
                    .Builder()
                    .addInterceptor(loggingNetworkInterceptor())
                    .cache(defaultOkHttpCache())
                    .build();
        }
        return defaultOkHttpClient;
    }

    @NonNull
    public static Cache systemOkHttpCache() {
        if (systemOkHttpCache == null) {
            systemOkHttpCache = new Cache(
                    new File(ApplicationInjector.applicationContext().getCacheDir(), "system"),
                    SYSTEM_CACHE_SIZE
            );
        }
        return systemOkHttpCache;
    }

    public static OkHttpClient systemOkHttpClient() {
        if (longTaskOkHttpClient == null) {
            longTaskOkHttpClient = new OkHttpClient
                    .Builder()
                    .addInterceptor(loggingNetworkInterceptor())
                    .cache(systemOkHttpCache())
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(1, TimeUnit.MINUTES)
                    .build();
        }
        return longTaskOkHttpClient;
    }
}
