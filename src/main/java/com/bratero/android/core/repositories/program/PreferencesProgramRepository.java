/*
 * Persists the program as JSON in preferences, one entry per language, and the program filter as a
 * single int shared by all languages. The program key is built from the locale repository's
 * current language on each call. Changing the language therefore makes getProgram, lastUpdate and
 * resetLastUpdate work on that language's entry. lastUpdate and resetLastUpdate both go through
 * getProgram and setProgram.
 */
package com.bratero.android.core.repositories.program;

import androidx.annotation.NonNull;

import com.google.gson.JsonParseException;
import com.bratero.android.core.api.BaseApi;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.data.filters.ProgramFilter;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

public class PreferencesProgramRepository implements ProgramRepository {

    //region final

    private static final String KEY_PROGRAM_FILTER = "program-data-";
    private static final String KEY_PROGRAM = "program-data-";

    //endregion

    //region Variables

    @NonNull
    private final PreferencesRepository preferences;
    @NonNull
    private final LocaleRepository localeRepository;

    //endregion

    //region Life cycle

    public PreferencesProgramRepository(@NonNull PreferencesRepository preferences,
                                        @NonNull LocaleRepository localeRepository) {
        this.preferences = preferences;
        this.localeRepository = localeRepository;
    }

    //endregion

    //region Program Repository interface

    @Override
    public Program getProgram() {
        try {
            // Gson returns null for a missing (null) string, and malformed JSON is caught below,
            // so callers get null in both cases.
            return BaseApi.apiGsonConfig()
                    .fromJson(
                            preferences.getString(KEY_PROGRAM + localeRepository.getLang()),
                            Program.class
                    );
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    public ProgramFilter getProgramFilter() {
        // The filter is stored by ordinal, with ALL as the default. Reordering or removing
        // ProgramFilter constants changes what stored values mean, and an ordinal beyond the array
        // throws.
        return ProgramFilter.values()[
                preferences.getInt(KEY_PROGRAM_FILTER, ProgramFilter.ALL.ordinal())
                ];
    }

    @Override
    public int lastUpdate() {
        Program program = getProgram();
        return (program == null) ? 0 : program.lastUpdate;
    }


    @Override
    public void resetLastUpdate() {
        Program program = getProgram();
        if (program == null) {
            return;
        }

        program.lastUpdate = 0;
        setProgram(program);
    }

    @Override
    public void setProgram(Program program) {
        preferences.setString(KEY_PROGRAM + localeRepository.getLang(), BaseApi.apiGsonConfig().toJson(program));
    }

    @Override
    public void setProgramFilter(ProgramFilter programFilter) {
        preferences.setInt(KEY_PROGRAM_FILTER, programFilter.ordinal());
    }

    //endregion

}
