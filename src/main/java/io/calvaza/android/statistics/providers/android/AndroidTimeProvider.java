/*
 * Wall-clock time, so it jumps whenever the device clock is changed.
 */
package io.calvaza.android.statistics.providers.android;

import io.calvaza.android.common.Provider;

/**
 * The current time of the device, in milliseconds since the epoch.
 */
public class AndroidTimeProvider implements Provider<Long> {

    @Override
    public Long get() {
        return System.currentTimeMillis();
    }
}
