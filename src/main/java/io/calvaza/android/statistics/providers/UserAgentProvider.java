/*
 * Formats the user-agent string from android.os.Build values and an injected locale provider.
 */
package io.calvaza.android.statistics.providers;

import android.os.Build;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;

/**
 * The user agent of the events: system, its version, the device model and the user's locale.
 */
public class UserAgentProvider implements Provider<String> {

    @NonNull
    private final Provider<String> localeProvider;

    public UserAgentProvider(@NonNull Provider<String> localeProvider) {
        this.localeProvider = localeProvider;
    }

    @Override
    public String get() {
        // Release "14", model "X1" and locale "fr_FR" give "Android/14 (X1; fr_FR)"; the locale is
        // read again on each call.
        return "Android/" + Build.VERSION.RELEASE + " (" + Build.MODEL + "; " + localeProvider.get() + ")";
    }
}
