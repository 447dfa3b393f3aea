/*
 * Returns a fixed integer version code on every call, independent of device state.
 */
package com.bratero.android.core.providers.system;

import io.calvaza.android.common.Provider;

public class AppVersionProvider implements Provider<Integer> {

    @Override
    public Integer get() {
        return 490048;
    }
}
