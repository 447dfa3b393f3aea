package com.bratero.android;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;

/**
 * The application Robolectric runs for the tests and the start command (it takes it by its name).
 * Before the app's onCreate it creates the manifest's content providers, as Android does at launch
 * and Robolectric doesn't: FirebaseInitProvider among them, which makes the default FirebaseApp
 * that Crashlytics needs.
 */
public class TestBrateroApplication extends BrateroApplication {

    @Override
    public void onCreate() {
        try {
            for (ProviderInfo provider : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
