/*
 * Requests distances and route paths between a list of points from the map endpoints. Both public
 * methods send every point as a repeated "loc[]" query parameter, plus the integer from
 * UserProfile.apiParam() as "profile". Only the route request also carries the language from
 * LocaleRepository. Each response passes through BaseApi.sanitize(), which unwraps ApiResponse
 * into the Single the caller gets.
 */
package com.bratero.android.core.api;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.distance.Distance;
import com.bratero.android.core.data.api.route.Route;
import com.bratero.android.core.data.api.route.RoutePoints;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.repositories.locale.LocaleRepository;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public class MapApi {

    private final static String TAG = MapApi.class.getSimpleName();

    private final LocaleRepository localeRepository;
    private final BaseApi<MapRestApi> api;

    public MapApi(@NonNull LocaleRepository localeRepository) {
        this.localeRepository = localeRepository;
        this.api = new BaseApi<>(MapRestApi.class);
    }

    public Single<Distance> getDistances(@NonNull List<RoutePoints> routePoints, @NonNull UserProfile userProfile) {
        return api.get().getDistances(routePoints, userProfile.apiParam())
                .compose(BaseApi.sanitize());
    }

    public Single<Route> getRoutePath(@NonNull List<RoutePoints> routePoints,
                                      @NonNull UserProfile userProfile) {
        return api.get().getRoutePath(routePoints, userProfile.apiParam(), localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    public interface MapRestApi {
        /**
         * encoded = true tells Retrofit that the string form of each RoutePoints is already
         * URL-encoded, so it is sent as is, with one "loc[]" value per list element in list order.
         */
        @GET("distances")
        Single<ApiResponse<Distance>> getDistances(@NonNull @Query(value = "loc[]", encoded = true) List<RoutePoints> routePoints, @Query("profile") int profile);

        @GET("route")
        Single<ApiResponse<Route>> getRoutePath(@NonNull @Query(value = "loc[]", encoded = true) List<RoutePoints> routePoints, @Query("profile") int profile, @NonNull @Query("lang") String lang);
    }
}
