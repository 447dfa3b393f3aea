/*
 * Builds the link to today's program-day image and fetches the program data. getGuideUrl() formats
 * the current date and joins it with the language code and a base URL that a system property can
 * replace. getProgram() calls the "horaires" endpoint with the repository's last update value and
 * the language, and unwraps the ApiResponse through BaseApi.sanitize().
 */
package com.bratero.android.core.api;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.api.ApiResponse;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.core.repositories.program.ProgramRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Single;

public class ProgramApi {

    private final ProgramRepository programRepository;
    private final LocaleRepository localeRepository;
    private final BaseApi<ProgramRestApi> api;

    public ProgramApi(@NonNull ProgramRepository programRepository,
                      @NonNull LocaleRepository localeRepository) {
        this.programRepository = programRepository;
        this.localeRepository = localeRepository;
        this.api = new BaseApi<>(ProgramRestApi.class);
    }

    /**
     * Link to the program-day image of today for the current language.
     */
    public String getGuideUrl() {
        // Calendar.getInstance(Locale.FRANCE).getTime() is simply the current instant, and
        // FastDateFormat.getInstance(pattern) uses the default time zone. The date is therefore
        // today's as seen in the device's zone, in year-month-day form with zero-padded month and
        // day.
        final FastDateFormat fastDateFormat = FastDateFormat.getInstance("yyyy-MM-dd");
        final Date timeZone = Calendar.getInstance(Locale.FRANCE).getTime();
        final String date = fastDateFormat.format(timeZone);

        // The system property "guide.urlbase" points the app at another web server (this machine's,
        // for tests and runs).
        return System.getProperty("guide.urlbase", "https://themepark.example/") + "france/" + localeRepository.getLang()
                + "/program-day/download-today/img?date=" + date;
    }


    public Single<Program> getProgram() {
        return api.get().getProgram(programRepository.lastUpdate(), localeRepository.getLang())
                .compose(BaseApi.sanitize());
    }

    public interface ProgramRestApi {
        @GET("horaires")
        Single<ApiResponse<Program>> getProgram(@Query("last_update") long lastUpdate, @Query("lang") String lang);
    }
}
