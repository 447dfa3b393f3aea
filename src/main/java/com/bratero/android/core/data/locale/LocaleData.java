/*
 * Names five supported locales and finds which configured locale matches the device language.
 */
package com.bratero.android.core.data.locale;

import androidx.annotation.NonNull;

import com.bratero.android.PdfConfig;

import java.util.Locale;

import org.apache.commons.lang3.LocaleUtils;

public enum LocaleData {
    FRENCH("fr_FR"),
    ENGLISH("en_EN"),
    GERMAN("de"),
    SPANISH("es"),
    DUTCH("nl");

    @NonNull
    public final String localeString;

    LocaleData(@NonNull String localeString) {
        this.localeString = localeString;
    }

    /**
     * Walks AVAILABLE_LOCALES in order and returns the first entry whose language equals the
     * device language, ignoring case, so a device set to German matches an entry such as de.
     * Returns null when no entry matches.
     */
    public static String fromDefault() {

        final String defaultLang = Locale.getDefault().getLanguage();
        for (String locale: PdfConfig.Locale.AVAILABLE_LOCALES.get()) {
            final Locale localeData = LocaleUtils.toLocale(locale);
            if (localeData.getLanguage().equalsIgnoreCase(defaultLang)) {
                return locale;
            }
        }

        return null;
    }
}
