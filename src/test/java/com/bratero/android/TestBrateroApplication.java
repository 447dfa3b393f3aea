/*
 * Creates every content provider listed in the app's manifest before the application's own
 * start-up, skipping the ML Kit provider after the first application in the process.
 */
package com.bratero.android;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.mlkit.common.internal.MlKitInitProvider;

import org.robolectric.Robolectric;

/**
 * The application Robolectric runs for the tests and the start command (it takes it by its name).
 * Before the app's onCreate it creates the manifest's content providers, as Android does at launch
 * and Robolectric doesn't: FirebaseInitProvider among them, which makes the default FirebaseApp
 * that Crashlytics needs, and MlKitInitProvider, which starts ML Kit for the QR scans.
 */
public class TestBrateroApplication extends BrateroApplication {

    /**
     * ML Kit keeps its context for the process and refuses a second start. Android makes the providers once per
     * process; Robolectric makes a new application for each test in the same one, so ML Kit's is made once.
     */
    private static boolean mlKitStarted;

    @Override
    public void onCreate() {
        try {
            // The providers are read from the app's own package info, so a provider added to the
            // manifest is created here too without changing this class.
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                if (provider.name.equals(MlKitInitProvider.class.getName())) {
                    if (mlKitStarted) {
                        continue;
                    }
                    mlKitStarted = true;
                }
                // Passing the ProviderInfo hands each provider its manifest entry; a provider
                // class that can't be found ends in an IllegalStateException, and the application
                // does not start.
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The superclass starts last, once the providers exist.
        super.onCreate();
    }
}
