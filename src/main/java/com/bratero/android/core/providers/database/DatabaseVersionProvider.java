/*
 * Always answers the same constant, boxed as an Integer to fit the Provider interface.
 */
package com.bratero.android.core.providers.database;

import io.calvaza.android.common.Provider;

/**
 * The version of the app's own database; raise it when DatabaseInjector's listeners change tables.
 */
public class DatabaseVersionProvider implements Provider<Integer> {

    private static final int VERSION = 1;

    @Override
    public Integer get() {
        return VERSION;
    }
}
