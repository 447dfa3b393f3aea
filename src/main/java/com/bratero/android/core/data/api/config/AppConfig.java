/*
 * Holds feature flags that Gson reads from JSON, with int fields used as booleans where 0 means
 * off. defaultAppConfig builds an instance with the generator on, every other flag off and an
 * empty end date, and isGeneratorDisabled reads the generator flag.
 */
package com.bratero.android.core.data.api.config;

import com.google.gson.annotations.SerializedName;

public class AppConfig {

    @SerializedName("force_complete_program")
    public int forceFullProgram;

    @SerializedName("force_complete_program_end")
    public String forceFullProgramEndDate;

    @SerializedName("visit_generator_enabled")
    public int enableGenerator;

    @SerializedName("visit_generator_mode_suggestion_enabled")
    public int enableGeneratorSuggestionMode;

    @SerializedName("visit_generator_mode_optimisation_enabled")
    public int enableGeneratorOptimisationMode;

    public static AppConfig defaultAppConfig() {
        AppConfig conf = new AppConfig();
        conf.forceFullProgram = 0;
        conf.forceFullProgramEndDate = "";
        conf.enableGenerator = 1;
        conf.enableGeneratorSuggestionMode = 0;
        conf.enableGeneratorOptimisationMode = 0;

        return conf;
    }

    /**
     * True only for exactly 0; any other value, such as 2 or -1, counts as enabled.
     */
    public boolean isGeneratorDisabled(){
        return (enableGenerator == 0);
    }
}
