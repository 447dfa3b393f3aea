/*
 * Returns the fixed version name string on every call, independent of device state.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class AppVersionNameProvider implements Provider<String> {

    @Override
    public String get() {
        return "8.0.8";
    }
}
