/*
 * Returns the first five characters of the version name; "8.0.8" is exactly five long.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class AppShortVersionNameProvider implements Provider<String> {

    @Override
    public String get() {
        return "8.0.8".substring(0, 5);
    }
}
