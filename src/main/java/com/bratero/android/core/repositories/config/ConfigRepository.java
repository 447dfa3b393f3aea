/*
 * Contract for storing, reading and clearing the app configuration; reads are declared to return a
 * non-null AppConfig.
 */
package com.bratero.android.core.repositories.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.api.config.AppConfig;

public interface ConfigRepository {

    void clear();

    @NonNull AppConfig getConfig();

    void setConfig(@Nullable AppConfig config);

}
