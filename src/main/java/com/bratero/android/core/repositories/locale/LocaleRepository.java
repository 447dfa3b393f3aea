package com.bratero.android.core.repositories.locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import rx.Observable;

/**
 * Manages user locale selection.
 */
public interface LocaleRepository {

    /**
     * Afterwards getSavedLocale returns null and getSafeLocale falls back to the default locale.
     */
    void clear();

    /**
     * @return Language part of {@link #getSafeLocale()} (2 first characters).
     */
    @NonNull
    String getLang();

    /**
     * Returns {@link #getSavedLocale()} if saved. Otherwise returns default locale. Never null.
     * This can still return a locale that is not available.
     */
    @NonNull
    String getSafeLocale();

    /**
     * @return Locale saved from a previous {@link #selectLocale(String)} call.
     */
    @Nullable
    String getSavedLocale();

    /**
     * Observes available locales.
     */
    @NonNull
    Observable<String> observeAvailableLocales();

    /**
     * @param locale Locale to select.
     */
    void selectLocale(@NonNull String locale);
}
