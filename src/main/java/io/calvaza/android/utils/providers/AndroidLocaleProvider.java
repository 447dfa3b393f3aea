/*
 * Reads the default locale on every call, so a locale change is seen. With no country, the result
 * is only the language, for example "fr".
 */
package io.calvaza.android.utils.providers;

import java.util.Locale;

import io.calvaza.android.common.Provider;

/**
 * The device's locale, as "language_COUNTRY".
 */
public class AndroidLocaleProvider implements Provider<String> {

    @Override
    public String get() {
        return Locale.getDefault().toString();
    }
}
