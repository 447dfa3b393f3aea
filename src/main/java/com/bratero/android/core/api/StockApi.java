/*
 * Fetches the stock list for today's date in the current language. getStock() formats the current
 * instant as a year-month-day string and sends it as the "date" query to the "stock" endpoint,
 * together with the "lang" value from LocaleRepository. It then unwraps the ApiResponse with
 * BaseApi.sanitize().
 */
package com.bratero.android.core.api;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.stock.Stock;
import com.bratero.android.core.repositories.locale.LocaleRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public class StockApi {

    private final LocaleRepository localeRepository;
    private final BaseApi<StockRestApi> api;

    public StockApi(@NonNull LocaleRepository localeRepository) {
        this.localeRepository = localeRepository;
        this.api = new BaseApi<>(StockRestApi.class);
    }

    public Single<List<Stock>> getStock() {
        final FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
        // The date is fixed when getStock() is called, so a Single built before midnight and
        // subscribed after it still carries the earlier day.
        final Date timeZone = Calendar.getInstance(Locale.FRANCE).getTime();
        final String date = fastDateFormat.format(timeZone);

        return api.get().getStock(date, localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    public interface StockRestApi {
        @GET("stock")
        Single<ApiResponse<List<Stock>>> getStock(@Query("date") @NonNull String date, @Query("lang") String lang);
    }
}
