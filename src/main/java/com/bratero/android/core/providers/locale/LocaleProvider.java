/*
 * Supplies the locale string by delegating every call to the injected locale repository's
 * getSafeLocale.
 */
package com.bratero.android.core.providers.locale;

import com.bratero.android.core.injectors.RepositoriesInjector;

import io.calvaza.android.common.Provider;

public class LocaleProvider implements Provider<String> {

    @Override
    public String get() {
        return RepositoriesInjector.localeRepository().getSafeLocale();
    }
}
