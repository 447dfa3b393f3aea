/*
 * Builds the base event that all events share: the three fixed strings given at construction, plus
 * the device id, user agent and time read fresh on each get(). The result has no type, name or
 * attributes, so callers add those, for example through Event.Builder.eventFrom or fillWithValues.
 */
package io.calvaza.android.statistics.providers;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;
import io.calvaza.android.statistics.model.Event;
import io.calvaza.android.statistics.providers.android.AndroidTimeProvider;

/**
 * The values that every event carries: API version, application, device, user agent and time.
 */
public class FixedEventProvider implements Provider<Event> {

    private final String apiVersion;
    private final String packageName;
    private final String versionName;
    @NonNull
    private final UserAgentProvider userAgentProvider;
    @NonNull
    private final AndroidTimeProvider timeProvider;
    @NonNull
    private final DeviceIdRepository deviceIdRepository;

    public FixedEventProvider(String apiVersion, String packageName, String versionName, @NonNull UserAgentProvider userAgentProvider,
                              @NonNull AndroidTimeProvider timeProvider, @NonNull DeviceIdRepository deviceIdRepository) {
        this.apiVersion = apiVersion;
        this.packageName = packageName;
        this.versionName = versionName;
        this.userAgentProvider = userAgentProvider;
        this.timeProvider = timeProvider;
        this.deviceIdRepository = deviceIdRepository;
    }

    @Override
    public Event get() {
        // Each call stamps the current time, so the timestamp is that of the get() call, not of
        // the later sending.
        return Event.Builder.event()
                .withApiVersion(apiVersion)
                .withPackageName(packageName)
                .withVersionName(versionName)
                .withDeviceId(deviceIdRepository.deviceId())
                .withUserAgent(userAgentProvider.get())
                .withTimestamp(timeProvider.get())
                .build();
    }
}
