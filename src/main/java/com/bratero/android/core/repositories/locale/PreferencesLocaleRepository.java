/*
 * Keeps the user's locale as a string under the "user-locale" preference key, which clear,
 * getSavedLocale and selectLocale all share. getSafeLocale returns the saved value or the default
 * given to the constructor, and getLang takes the first two characters of that result. Selecting a
 * locale also sends an analytics click with its language part before saving. Available locales
 * come from a provider and are emitted one by one.
 */
package com.bratero.android.core.repositories.locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import io.calvaza.android.common.Provider;

import java.util.List;

import rx.Observable;

/**
 * See {@link LocaleRepository}.
 * Stores and reads user locale preference from a {@link PreferencesRepository}.
 * If no user locale was saved, falls back to the default locale.
 */
public class PreferencesLocaleRepository implements LocaleRepository {
    private static final String TAG = "PreferencesLocaleRepository";

    @NonNull private final String defaultLocale;

    @NonNull private final PreferencesRepository preferences;

    @NonNull private final Provider<List<String>> availableLocalesProvider;

    public PreferencesLocaleRepository(@NonNull PreferencesRepository preferences, @NonNull String defaultLocale, @NonNull Provider<List<String>> availableLocalesProvider) {
        this.preferences = preferences;
        this.defaultLocale = defaultLocale;
        this.availableLocalesProvider = availableLocalesProvider;
    }

    @Override
    public void clear() {
        preferences.remove("user-locale");
    }

    @NonNull
    @Override
    public String getLang() {
        // Requires at least two characters, because substring throws otherwise; for example,
        // "fr_FR" gives "fr".
        return getSafeLocale().substring(0, 2);
    }

    @NonNull
    @Override
    public String getSafeLocale() {
        String savedLocale = getSavedLocale();

        // A null from the preferences means nothing is saved; an empty saved string is returned as
        // it is, not replaced by the default.
        return savedLocale == null ? defaultLocale : savedLocale;
    }

    @Nullable
    @Override
    public String getSavedLocale() {
        return preferences.getString("user-locale");
    }

    @NonNull
    @Override
    public rx.Observable<String> observeAvailableLocales() {
        // The provider is queried when this method is called, not on subscription. The Observable
        // emits each locale of that list in order, then completes.
        return Observable.from(availableLocalesProvider.get());
    }

    @Override
    public void selectLocale(@NonNull String locale) {
        // The analytics event fires before the save, even when the locale is unchanged.
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_LOCALE, locale.substring(0, 2));
        preferences.setString("user-locale", locale);
    }
}
