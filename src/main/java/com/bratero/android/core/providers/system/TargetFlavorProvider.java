/*
 * Returns the constant target flavor name "store" on every call.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class TargetFlavorProvider implements Provider<String> {

    @Override
    public String get() {
        return "store";
    }
}
