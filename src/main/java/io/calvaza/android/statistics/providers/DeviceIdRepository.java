/*
 * Contract for a stored device id that can be cleared.
 */
package io.calvaza.android.statistics.providers;

import androidx.annotation.NonNull;

public interface DeviceIdRepository {
    @NonNull
    String deviceId();
    void clear();
}
