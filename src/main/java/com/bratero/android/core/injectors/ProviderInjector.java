/*
 * Static factories that build the app's providers: version, build type and flavor values, the base
 * URL, locale, location and Wi-Fi SSID. Each call constructs a new object and nothing is cached.
 * The location and SSID providers take the application context from ApplicationInjector.
 */
package com.bratero.android.core.injectors;

import androidx.annotation.NonNull;

import com.bratero.android.core.providers.WifiSsidProvider;
import com.bratero.android.core.providers.locale.LocaleProvider;
import com.bratero.android.core.providers.location.NoOpRxLocationCallback;
import com.bratero.android.core.providers.location.RxLocationProvider;
import com.bratero.android.core.providers.system.AppShortVersionNameProvider;
import com.bratero.android.core.providers.system.AppVersionNameProvider;
import com.bratero.android.core.providers.system.AppVersionProvider;
import com.bratero.android.core.providers.system.BuildTypeProvider;
import com.bratero.android.core.providers.system.CountryFlavorProvider;
import com.bratero.android.core.providers.system.TargetFlavorProvider;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.utils.injectors.ApplicationInjector;

/**
 * Injector for creating {@link io.calvaza.android.common.Provider}
 * dependencies
 */
public class ProviderInjector {

    /**
     * Reads the manifest base URL and appends a single slash only when it is missing, so "api"
     * becomes "api/" while "api/" comes back unchanged; callers can then append a path without
     * adding their own separator.
     */
    public static String normalizedBaseUrl() {
        String baseUrl = CalvazaManifest.getManifestExtractor().baseUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        return baseUrl;
    }

    public static Provider<String> appShortVersionNameProvider() {
        return new AppShortVersionNameProvider();
    }

    public static Provider<Integer> appVersionCodeProvider() {
        return new AppVersionProvider();
    }

    public static Provider<String> appVersionNameProvider() {
        return new AppVersionNameProvider();
    }

    /**
     * The lambda defers the manifest lookup until get() is called, so each get() reads and
     * normalizes the current manifest value rather than one captured when the provider was
     * created.
     */
    public static Provider<String> baseUrlProvider() {
        return () -> normalizedBaseUrl();
    }

    public static Provider<String> buildTypeProvider() {
        return new BuildTypeProvider();
    }

    public static Provider<String> countryFlavorProvider() {
        return new CountryFlavorProvider();
    }

    public static LocaleProvider localeProvider() {
        return new LocaleProvider();
    }

    /**
     * Configured through the builder with the application context, a NoOpRxLocationCallback and
     * two fixed interval values; a fresh provider is built on every call.
     */
    public static RxLocationProvider locationProvider() {
        return RxLocationProvider.Builder.rxLocationProvider(ApplicationInjector.applicationContext())
                .withCallback(new NoOpRxLocationCallback())
                .withIntervals(5000L, 2000L)
                .build();
    }

    public static Provider<String> targetFlavorProvider() {
        return new TargetFlavorProvider();
    }

    @NonNull
    public static WifiSsidProvider wifiSsidProvider() {
        // Pairs the application context with the device inspector obtained from
        // BeaconServiceInjector.
        return new WifiSsidProvider(ApplicationInjector.applicationContext(), BeaconServiceInjector.deviceInspector());
    }
}
