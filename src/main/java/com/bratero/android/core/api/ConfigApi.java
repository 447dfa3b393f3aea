/*
 * Fetches the app configuration from the config endpoint and returns its unwrapped data, or an
 * ApiException when the server's status is not OK.
 */
package com.bratero.android.core.api;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.config.AppConfig;

import retrofit2.http.GET;

import rx.Single;

public class ConfigApi {
    private final BaseApi<ConfigRestApi> api;

    public ConfigApi() {
        api = new BaseApi<>(ConfigRestApi.class);
    }

    public Single<AppConfig> getConfig() {
        return api.get()
                .getConfig()
                .compose(BaseApi.sanitize());
    }

    public interface ConfigRestApi {
        @GET("config")
        Single<ApiResponse<AppConfig>> getConfig();
    }
}
