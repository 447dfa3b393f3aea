/*
 * Fetches the list of Pivot entries for the current language. getPivotList() asks BaseApi for the
 * Retrofit interface CrowdRestApi and calls its GET on "pivot/pdf/calvaza" with the "lang" query
 * from LocaleRepository. It then composes BaseApi.sanitize() to turn the ApiResponse wrapper into
 * a Single of the list.
 */
package com.bratero.android.core.api;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.crowd.Pivot;
import com.bratero.android.core.repositories.locale.LocaleRepository;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public class CrowdApi {

    private static final String TAG = CrowdApi.class.getSimpleName();

    private final BaseApi<CrowdRestApi> api = new BaseApi<>(CrowdRestApi.class);
    private final LocaleRepository localeRepository;

    public CrowdApi(@NonNull LocaleRepository localeRepository) {
        this.localeRepository = localeRepository;
    }

    public Single<List<Pivot>> getPivotList() {
        return api.get().getIdMap(localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    public interface CrowdRestApi {
        @GET("pivot/pdf/calvaza")
        Single<ApiResponse<List<Pivot>>> getIdMap(@Query("lang") @NonNull String lang);
    }
}
