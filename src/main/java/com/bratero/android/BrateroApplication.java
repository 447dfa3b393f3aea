/*
 * Prepares the app's libraries once per process, before any activity runs. attachBaseContext
 * stores the application; onCreate then gives each library a configuration built from the
 * injectors' clients, executors, folders and providers. Several settings are passed as suppliers
 * rather than values, such as the manifest URL lambda and the tour file lambda. The library calls
 * them when it needs the value, so it gets the current URL or file rather than the one that
 * existed at start.
 */
package com.bratero.android;

import android.app.Application;
import android.content.Context;

import com.bratero.android.core.injectors.DatabaseInjector;
import com.bratero.android.core.injectors.ExecutorInjector;
import com.bratero.android.core.injectors.FolderInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.OkHttpInjector;
import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.injectors.TourSqlInjector;
import com.bratero.android.core.injectors.UpgradeInjector;

import io.calvaza.android.database.Database;
import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.onboarding.CalvazaOnboarding;
import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.ApplicationReference;
import io.calvaza.android.utils.CalvazaUtils;

/**
 * Sets the app going: the application reference first, since every injector reaches the context
 * through it; then the manifest, whose file providers the tour data, the UI texts and the folders
 * read; then the other libraries, the app's database, and the analytics and consent SDKs.
 */
public class BrateroApplication extends Application {

    /**
     * The reference is set here, before the manifest's receivers are made, since their
     * constructors already reach the injectors.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Stored only after super.attachBaseContext, once the application has its base context.
        // Stored earlier, any Context call made through the reference would find no base context.
        ApplicationReference.setApplicationReference(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The content is seeded from the APK, then updated from the server named by the manifest's
        // service.urlbase, when SplashActivity runs the updater.
        CalvazaManifest.initialize(new CalvazaManifest.Configuration(this)
                .withOkHttpClient(OkHttpInjector.systemOkHttpClient())
                .withUpgradeListener(UpgradeInjector.upgradeListener())
                .withManifestUpdate(() -> ProviderInjector.normalizedBaseUrl() + "manifest.json")
                .withToursqlUpdate()
                .withSettingsUpdate()
                .withInventoryAssetsInitialisation());
        CalvazaData.initialize(new CalvazaData.Configuration(this)
                .withOkHttpClient(OkHttpInjector.systemOkHttpClient())
                .withToursqlExecutorService(ExecutorInjector.toursqlExecutorService())
                // Read through the manifest on each use, so the file follows its initialisation.
                .withToursqlFile(() -> CalvazaManifest.getToursqlFileProvider().get())
                .withTourAssetFolder(FolderInjector.tourAssetFolder())
                .withBaseUrl(ProviderInjector.baseUrlProvider())
                .withRelativeAssetsResolver(TourSqlInjector.allRelativeAssetsResolver()));
        // Calls the manifest's getters right away, so this line must stay after
        // CalvazaManifest.initialize. It receives the providers themselves, not their current
        // values, so the settings file and folder are read when the UI needs them.
        CalvazaUi.initialize(this,
                CalvazaManifest.getSettingsFileProvider(),
                CalvazaManifest.getSettingsAssetFolderProvider(),
                ProviderInjector.localeProvider());
        // Gets the same locale provider as the UI above, so both read the locale from one source.
        CalvazaUtils.prepareFor(this)
                .withLocaleProvider(ProviderInjector.localeProvider())
                .withMediaDestinationFolder(FolderInjector.mediaFolderProvider())
                .initialise();
        CalvazaOnboarding.prepareFor(this).initialize();
        Database.initialize(this, DatabaseInjector.dbVersionProvider(), DatabaseInjector.databaseListener());

        // Clarity starts paused; Didomi's consent resumes it.
        ManagerInjector.clarityManager();
        // Both returned managers are dropped; the calls only create them at start. They keep this
        // order so Clarity exists before Didomi can report consent.
        ManagerInjector.didomiManager();
    }
}
