/*
 * Looks up bookings by scanned barcode or by booking code plus family name, adding the current
 * language from LocaleRepository and unwrapping each reply through BaseApi.sanitize(), so a non-OK
 * status arrives as ApiException.
 */
package com.bratero.android.core.api;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.booking.Booking;
import com.bratero.android.core.repositories.locale.LocaleRepository;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public class BookingsApi {
    private static final String TAG = BookingsApi.class.getSimpleName();

    private final BaseApi<BookingsRestApi> api;
    private final LocaleRepository localeRepository;

    public BookingsApi(final LocaleRepository localeRepository) {
        api = new BaseApi<>(BookingsRestApi.class);
        this.localeRepository = localeRepository;
    }

    /**
     * The language is read when this method is called, not when the returned Single is subscribed.
     */
    public Single<Booking[]> getBooking(final String barcode) {
        return api.get()
                .getBooking(barcode, localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    public Single<Booking[]> getBooking(final String bookingCode, final String familyName) {
        return api.get()
                .getBooking(bookingCode, familyName, localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null language sends no lang
     * parameter at all.
     */
    public interface BookingsRestApi {
        @GET("dossier/scan")
        Single<ApiResponse<Booking[]>> getBooking(@Query("code_barre") String barcode, @Query("lang") String lang);

        @GET("dossier/search")
        Single<ApiResponse<Booking[]>> getBooking(@Query("code_dossier") String bookingCode, @Query("nom_famille") String familyName, @Query("lang") String lang);
    }
}
