/*
 * Returns the constant country flavor name "france" on every call.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class CountryFlavorProvider implements Provider<String> {

    @Override
    public String get() {
        return "france";
    }
}
