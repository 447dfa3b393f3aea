/*
 * Returns the constant build type name "prod" on every call.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class BuildTypeProvider implements Provider<String> {

    @Override
    public String get() {
        return "prod";
    }
}
