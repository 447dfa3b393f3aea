/*
 * Builds, from a Configuration, a set of static file providers, a manifest reader, asset and
 * settings inspectors and one Observable that prepares and refreshes the app's local content.
 * initialize must run first, since every getter returns a static field that only initialize
 * assigns. Running the updater first deletes leftover temp files and runs the app-upgrade
 * notification. Then come the init steps, which copy files from the APK assets into the live
 * locations, and the update steps, which download into temp files. Each step emits its
 * ManifestUpdatingStep value before its work starts, and the temp files replace the live ones only
 * when the whole sequence completes. Configuration.updaterSteps enables each step except the
 * manifest init step, which is always present.
 */
package io.calvaza.android.manifest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.constants.ManifestUpdatingStep;
import io.calvaza.android.manifest.converters.FileToMd5Converter;
import io.calvaza.android.manifest.converters.JsonToAssetDefinitionConverter;
import io.calvaza.android.manifest.converters.UseToTargetIdsConverter;
import io.calvaza.android.manifest.injectors.ProviderInjectors;
import io.calvaza.android.manifest.models.SettingAsset;
import io.calvaza.android.manifest.rx.ReplaceDirectoryAction;
import io.calvaza.android.manifest.upgrades.UpgradeListener;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.functions.Func1;

import static io.calvaza.android.manifest.constants.ManifestUpdatingStep.*;
import static io.calvaza.android.manifest.injectors.ProviderInjectors.directProvider;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.extractFileFromAssetCompletable;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.extractFolderFromAssetCompletable;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.extractMissingFileFromAssetCompletable;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.extractMissingFolderFromAssetCompletable;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.fileReplacerCompletable;
import static io.calvaza.android.manifest.injectors.RxCompletableInjectors.fileUpdaterCompletable;
import static io.calvaza.android.manifest.rx.CompositeAction.compositeAction;
import static io.calvaza.android.manifest.rx.DeleteFilesCompletable.deleteFiles;
import static io.calvaza.android.manifest.rx.NotifyingAppUpgradeCompletable.notifyingAppUpgrade;
import static io.calvaza.android.manifest.rx.ReplaceFileAction.replaceIfExistAction;
import static rx.Observable.defer;
import static rx.Observable.empty;
import static rx.Observable.just;

public class CalvazaManifest {

    /**
     * Like every getter below, this returns null until initialize has assigned the field.
     */
    public static CalvazaManifestExtractor getManifestExtractor() {
        return manifestExtractor;
    }

    public static Provider<File> getSettingsFileProvider() {
        return settingsFileProvider;
    }

    /**
     * The step sequence is assembled by initialize(Configuration), and subscribers see each step's
     * value as that step begins.
     */
    public static Observable<ManifestUpdatingStep> getUpdater() {
        return updater;
    }

    public static Provider<File> getToursqlFileProvider() {
        return toursqlProvider;
    }

    public static Provider<File> getAssetDefinitionProvider() {
        return assetDefinitionProvider;
    }

    public static CalvazaAssetInspector getAssetInspector() {
        return assetInspector;
    }

    public static Provider<File> getSettingsAssetFolderProvider() {
        return settingsAssetFolderProvider;
    }

    public static Provider<File> getInventoryAssetFolderProvider() {
        return inventoryAssetFolderProvider;
    }

    public static Provider<File> getManifestFileProvider() {
        return manifestProvider;
    }

    /**
     * With the default asset base folder the source is "calvaza-ui/assets.json". It uses the
     * "missing" extractor variant, the same one initSettingsStep uses.
     */
    private static Observable<ManifestUpdatingStep> initAssetDefinitionStep(@NotNull Configuration config) {
        if (config.updaterSteps.contains(INIT_ASSET_DEFINITION)) {
            return extractMissingFileFromAssetCompletable(assetDefinitionProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/assets.json").toString(),
                            config.assetManager)
                    .startWith(just(INIT_ASSET_DEFINITION));
        }
        return empty();
    }

    private static Observable<ManifestUpdatingStep> initInventoryAssetsStep(@NotNull Configuration config) {
        if (config.updaterSteps.contains(INIT_INVENTORY_ASSETS)) {
            return extractMissingFolderFromAssetCompletable(inventoryAssetFolderProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/inventory-assets").toString(),
                            config.assetManager)
                    .startWith(just(INIT_INVENTORY_ASSETS));
        }
        return empty();
    }

    /**
     * Unlike the other init steps this one is not gated by updaterSteps, so every run emits
     * INIT_MANIFEST and copies a manifest. When staging is on, "calvaza-ui/manifest.staging.json"
     * is still written to the local manifest.json, because manifestProvider names that file.
     */
    private static Observable<ManifestUpdatingStep> initManifestStep(@NotNull Configuration config) {
        String manifestPath = new StringBuilder().append(config.assetBaseFolder)
                .append(config.useStagingManifest
                                ? "/manifest.staging.json"
                                : "/manifest.json")
                .toString();

        return extractFileFromAssetCompletable(manifestProvider, manifestPath, config.assetManager)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // By this time the temp manifest was deleted by the reset, so the
                        // extractor reloads the freshly copied live file and the update steps can
                        // read their URLs from it.
                        manifestExtractor.refresh();
                    }
                })
                .startWith(just(INIT_MANIFEST));
    }

    /**
     * Enabled by withSettingsInitialisation. It uses the plain extractor variants, where
     * initSettingsStep uses the "missing" ones, for the same settings file and folder. andThen
     * starts the folder copy only after the file copy completes, and a failure in the file copy
     * skips it.
     */
    private static Observable<ManifestUpdatingStep> initSettingsFromAssetStep(@NotNull Configuration config) {
        if (config.updaterSteps.contains(INIT_SETTINGS_FROM_ASSET)) {
            return extractFileFromAssetCompletable(settingsFileProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/settings.json").toString(),
                            config.assetManager)
                    .andThen(extractFolderFromAssetCompletable(settingsAssetFolderProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/settings-assets").toString(),
                            config.assetManager))
                    .startWith(just(INIT_SETTINGS_FROM_ASSET));
        }
        return empty();
    }

    /**
     * Enabled by withSettingsUpdate. When both settings init steps are enabled, this one runs
     * before initSettingsFromAssetStep, following the concatenation order in initialize.
     */
    private static Observable<ManifestUpdatingStep> initSettingsStep(@NotNull Configuration config) {
        if (config.updaterSteps.contains(INIT_SETTINGS)) {
            return extractMissingFileFromAssetCompletable(settingsFileProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/settings.json").toString(),
                            config.assetManager)
                    .andThen(extractMissingFolderFromAssetCompletable(settingsAssetFolderProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/settings-assets").toString(),
                            config.assetManager))
                    .startWith(just(INIT_SETTINGS));
        }
        return empty();
    }


    /**
     * Copies "<assetBaseFolder>/toursql.sqlite" into toursqlProvider's file, for example
     * "calvaza-ui/toursql.sqlite" with the defaults.
     */
    private static Observable<ManifestUpdatingStep> initToursqlStep(@NotNull Configuration config) {
        if (config.updaterSteps.contains(INIT_TOURSQL)) {
            return extractMissingFileFromAssetCompletable(toursqlProvider,
                            new StringBuilder().append(config.assetBaseFolder).append("/toursql.sqlite").toString(),
                            config.assetManager)
                    .startWith(just(INIT_TOURSQL));
        }
        return empty();
    }

    /**
     * The default Configuration has an empty updaterSteps set, so the resulting updater does only
     * the reset and the manifest init step.
     */
    public static void initialize(Context context) {
        initialize(new Configuration(context));
    }

    /**
     * defer delays the updaterSteps check and the assetsDefinitionUrl() lookup until this step is
     * subscribed, which comes after the manifest steps have refreshed the extractor. Without it,
     * the URL would be read while initialize builds the chain, perhaps before any manifest exists,
     * and the getter's exception would escape initialize. Inside defer, that exception reaches
     * subscribers as an onError. The download goes to the temp file, and the end-of-run action
     * moves it over the live file.
     */
    private static Observable<ManifestUpdatingStep> updateAssetDefinitionStep(@NotNull final Configuration config) {

        return defer(new Func0<Observable<ManifestUpdatingStep>>() {
            @Override
            public Observable<ManifestUpdatingStep> call() {
                if (config.updaterSteps.contains(ASSET_DEFINITION)) {
                    return fileUpdaterCompletable(config.okHttpClient,
                            manifestExtractor.assetsDefinitionUrl(),
                            assetDefinitionTempFileProvider)
                            .startWith(just(ASSET_DEFINITION));
                }
                return empty();
            }
        });
    }

    /**
     * The URL comes from Configuration.manifestUrlProvider. Its default yields null, but MANIFEST
     * is only added by withManifestUpdate, which also sets the provider.
     */
    private static Observable<ManifestUpdatingStep> updateManifestStep(@NotNull final Configuration config) {
        return defer(new Func0<Observable<ManifestUpdatingStep>>() {
            @Override
            public Observable<ManifestUpdatingStep> call() {
                if (config.updaterSteps.contains(MANIFEST)) {
                    return fileUpdaterCompletable(config.okHttpClient,
                            manifestUrlProvider.get(),
                            manifestTempFileProvider)
                            .startWith(just(MANIFEST))
                            .doOnCompleted(new Action0() {
                                @Override
                                public void call() {
                                    // The temp manifest now exists, so the extractor's file
                                    // provider selects it. The toursql, asset definition and
                                    // settings steps that follow then use URLs from the newly
                                    // downloaded manifest.
                                    manifestExtractor.refresh();
                                }
                            });
                }
                return empty();
            }
        });

    }

    /**
     * Runs last, after the asset definition and settings updates, which matters because the
     * inspector was built with both the live and the temp providers. flatMap subscribes to every
     * per-asset download as it arrives, so several can be in flight at once. toCompletable drops
     * their items and completes only after all of them finish. A single failed download fails the
     * whole updater. When the inspector yields no assets, only SETTINGS_ASSETS is emitted.
     */
    private static Observable<ManifestUpdatingStep> updateSettingAssetsStep(@NotNull final Configuration config) {
        return defer(new Func0<Observable<ManifestUpdatingStep>>() {
            @Override
            public Observable<ManifestUpdatingStep> call() {

                if (config.updaterSteps.contains(ManifestUpdatingStep.SETTINGS_ASSETS)) {
                    return settingsInspector.outOfDateAssetIds()
                            .flatMap(new Func1<SettingAsset, Observable<?>>() {
                                @Override
                                public Observable<?> call(SettingAsset updatableAsset) {
                                    return fileReplacerCompletable(config.okHttpClient,
                                            updatableAsset.getRemoteUrl(),
                                            updatableAsset.getLocalFile())
                                            .toObservable();
                                }
                            })
                            .toCompletable()
                            .startWith(just(SETTINGS_ASSETS));
                }
                return empty();
            }
        });
    }

    /**
     * Downloads from the manifest's settings.path, joined to the base URL, into the settings temp
     * file. The updaterSteps check and the URL lookup both happen at subscription, as in
     * updateAssetDefinitionStep.
     */
    private static Observable<ManifestUpdatingStep> updateSettingsStep(@NotNull final Configuration config) {
        return defer(new Func0<Observable<ManifestUpdatingStep>>() {
            @Override
            public Observable<ManifestUpdatingStep> call() {
                if (config.updaterSteps.contains(SETTINGS)) {
                    return fileUpdaterCompletable(config.okHttpClient,
                            manifestExtractor.settingsUrl(),
                            settingsTempFileProvider)
                            .startWith(Observable.just(SETTINGS));
                }
                return empty();
            }
        });
    }

    /**
     * Downloads from contents.toursql.path in the current manifest into the toursql temp file.
     */
    private static Observable<ManifestUpdatingStep> updateToursqlStep(@NotNull final Configuration config) {
        return defer(new Func0<Observable<ManifestUpdatingStep>>() {
            @Override
            public Observable<ManifestUpdatingStep> call() {
                if (config.updaterSteps.contains(TOURSQL)) {
                    return fileUpdaterCompletable(config.okHttpClient,
                            manifestExtractor.toursqlUrl(),
                            toursqlTempFileProvider)
                            .startWith(just(TOURSQL));
                }
                return empty();
            }
        });
    }

    /**
     * Order matters here. Providers are created before the extractor and the inspectors that
     * capture them, and the updater is built last from all of them. The init steps check
     * updaterSteps now, while the deferred update steps check it at subscription, so changing the
     * same Configuration after this call affects only the update steps.
     */
    public static void initialize(Configuration config) {
        manifestUrlProvider = config.manifestUrlProvider;
        System.out.println("Initialising calvaza manifest 2.3JUI");
        // Every live location sits under baseFolderProvider, and each temp provider is derived
        // from its live one. With the defaults, the settings assets folder is
        // filesDir/calvaza-ui/assets/settings.
        manifestProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "manifest.json");
        manifestTempFileProvider = ProviderInjectors.tempFileProvider(manifestProvider);
        settingsFileProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "settings.json");
        settingsTempFileProvider = ProviderInjectors.tempFileProvider(settingsFileProvider);
        settingsAssetFolderProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "assets/settings");
        settingsAssetTempFolderProvider = ProviderInjectors.tempFileProvider(settingsAssetFolderProvider);
        inventoryAssetFolderProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "assets/inventory");
        inventoryAssetTempFolderProvider = ProviderInjectors.tempFileProvider(inventoryAssetFolderProvider);
        toursqlProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "toursql.sqlite");
        toursqlTempFileProvider = ProviderInjectors.tempFileProvider(toursqlProvider);
        assetDefinitionProvider = ProviderInjectors.folderProvider(config.baseFolderProvider, "assets.json");
        assetDefinitionTempFileProvider = ProviderInjectors.tempFileProvider(assetDefinitionProvider);
        // If no manifest file exists yet, the extractor starts with an empty object and its URL
        // getters throw until a refresh finds one. A manifest downloaded by this run (the temp
        // file) is read before the live one, so the later steps take their URLs from it.
        manifestExtractor = new CalvazaManifestExtractor(() -> manifestTempFileProvider.get().exists()
                ? manifestTempFileProvider.get()
                : manifestProvider.get());
        // The asset definition converter is given the manifest extractor, so it shares the same
        // parsed manifest state as the steps.
        assetInspector = new CalvazaAssetInspector(assetDefinitionProvider,
                assetDefinitionTempFileProvider,
                new JsonToAssetDefinitionConverter(manifestExtractor,
                        new UseToTargetIdsConverter()));
        // Receives both live and temp settings locations, an MD5 converter for files and the
        // configured id-to-filename converter. updateSettingAssetsStep draws its out-of-date asset
        // list from it.
        settingsInspector = new CalvazaSettingsInspector(assetInspector,
                settingsFileProvider,
                settingsTempFileProvider,
                settingsAssetFolderProvider,
                settingsAssetTempFolderProvider,
                new FileToMd5Converter(),
                config.assetIdToFilenameConverter);

        // Leftover temp files are removed first; once every step completes,
        // the downloaded temp files replace the live ones.
        Completable deleteTempFiles = deleteFiles(manifestTempFileProvider.get(),
                settingsTempFileProvider.get(),
                toursqlTempFileProvider.get(),
                assetDefinitionTempFileProvider.get(),
                settingsAssetTempFolderProvider.get(),
                inventoryAssetTempFolderProvider.get());
        // Gets the version provider, preferences and listener from the Configuration. It is
        // chained right after the temp-file deletion.
        Completable appUpgradeCompletable = notifyingAppUpgrade(config.appVersionProvider,
                config.preferences,
                config.upgradeListener);
        // If either the deletion or the upgrade notification fails, the updater errors before any
        // step value is emitted.
        Completable resetProviders = deleteTempFiles.andThen(appUpgradeCompletable);
        // Init steps come before update steps, the manifest update comes before the steps that
        // read URLs from it, and the settings assets come last. The replace actions run only in
        // doOnCompleted. After an error, the live files keep their old content and the temp files
        // stay until the next run's reset deletes them.
        updater = resetProviders
                .andThen(initManifestStep(config))
                .concatWith(initToursqlStep(config))
                .concatWith(initAssetDefinitionStep(config))
                .concatWith(initSettingsStep(config))
                .concatWith(initSettingsFromAssetStep(config))
                .concatWith(initInventoryAssetsStep(config))
                .concatWith(updateManifestStep(config))
                .concatWith(updateToursqlStep(config))
                .concatWith(updateAssetDefinitionStep(config))
                .concatWith(updateSettingsStep(config))
                .concatWith(updateSettingAssetsStep(config))
                .doOnCompleted(compositeAction(replaceIfExistAction(manifestTempFileProvider, manifestProvider),
                        replaceIfExistAction(settingsTempFileProvider, settingsFileProvider),
                        replaceIfExistAction(toursqlTempFileProvider, toursqlProvider),
                        replaceIfExistAction(assetDefinitionTempFileProvider, assetDefinitionProvider),
                        ReplaceDirectoryAction.replaceIfExistAction(settingsAssetTempFolderProvider, settingsAssetFolderProvider),
                        ReplaceDirectoryAction.replaceIfExistAction(inventoryAssetTempFolderProvider, inventoryAssetFolderProvider))
                );
    }

    /**
     * Set from Configuration.manifestUrlProvider and read only by updateManifestStep.
     */
    private static Provider<String> manifestUrlProvider;

    /**
     * Shared by the manifest steps, the deferred update steps and the asset definition converter.
     * refresh() on it changes what all of them see.
     */
    private static CalvazaManifestExtractor manifestExtractor;

    /**
     * Live and temp providers come in pairs, one pair per content file or folder, and the
     * completion action moves each temp file or folder onto its live counterpart.
     */
    private static Provider<File> manifestProvider;
    private static Provider<File> manifestTempFileProvider;
    private static Provider<File> settingsFileProvider;
    private static Provider<File> settingsAssetFolderProvider;
    private static Provider<File> inventoryAssetFolderProvider;
    private static Provider<File> settingsAssetTempFolderProvider;
    private static Provider<File> inventoryAssetTempFolderProvider;
    private static Provider<File> settingsTempFileProvider;
    private static Provider<File> toursqlTempFileProvider;
    private static Provider<File> toursqlProvider;
    private static Provider<File> assetDefinitionProvider;
    private static Provider<File> assetDefinitionTempFileProvider;
    private static CalvazaAssetInspector assetInspector;
    private static CalvazaSettingsInspector settingsInspector;
    /**
     * Rebuilt on each initialize call.
     */
    private static Observable<ManifestUpdatingStep> updater;


    /**
     * Collects the options for initialize. The constructor fills in the Android-derived defaults,
     * and each with* method changes this instance and returns it for chaining. updaterSteps is a
     * set, so steps added by several with* methods are stored once.
     */
    public static class Configuration {
        @NotNull
        String assetBaseFolder;
        @NotNull
        Provider<File> baseFolderProvider;
        boolean useStagingManifest;
        @NotNull
        Provider<String> manifestUrlProvider = directProvider(null);
        @NotNull
        UpgradeListener upgradeListener = UpgradeListener.NO_OP;
        @NotNull
        Set<ManifestUpdatingStep> updaterSteps = new HashSet<>();
        @NotNull
        Converter<String, String> assetIdToFilenameConverter = new Converter<String, String>() {
            @Override
            public String convert(String value) {
                return value == null
                        ? null
                        : value.replace(":",
                        "-");
            }
        };
        @NotNull
        Provider<Integer> appVersionProvider;

        @NotNull
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        @NotNull
        SharedPreferences preferences;

        @NotNull
        AssetManager assetManager;

        public Configuration(@NotNull Context application) {
            preferences = application.getSharedPreferences("manifest", Context.MODE_PRIVATE);
            assetManager = application.getApplicationContext()
                    .getAssets();
            assetBaseFolder = "calvaza-ui";
            // The local folder is built from "calvaza-ui" at this point. A later withAssetBaseFolder
            // changes only the path read from the APK assets, not this folder.
            baseFolderProvider = ProviderInjectors.directProvider(new File(application.getFilesDir(), assetBaseFolder));

            // Stays 0 when the package manager cannot find this package.
            int versionCode = 0;
            try {
                versionCode = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), 0)
                        .versionCode;
            } catch (PackageManager.NameNotFoundException ignored) {

            }

            appVersionProvider = ProviderInjectors.directProvider(versionCode);
        }


        public Configuration withAssetBaseFolder(@NotNull String folder) {
            this.assetBaseFolder = folder;
            return this;
        }

        /**
         * Enables only the copy from assets, with no download.
         */
        public Configuration withAssetDefinitionInitialisation() {
            this.updaterSteps.add(INIT_ASSET_DEFINITION);
            return this;
        }

        /**
         * Enabling the update also enables its init step.
         */
        public Configuration withAssetDefinitionUpdate() {
            this.updaterSteps.add(INIT_ASSET_DEFINITION);
            this.updaterSteps.add(ASSET_DEFINITION);
            return this;
        }

        public Configuration withAssetIdToFilenameConverter(@NotNull Converter<String, String> assetIdToFilenameConverter) {
            this.assetIdToFilenameConverter = assetIdToFilenameConverter;
            return this;
        }

        public Configuration withBaseFolderProvider(@NotNull Provider<File> baseFolderProvider) {
            this.baseFolderProvider = baseFolderProvider;
            return this;
        }

        /**
         * Enables copying "<assetBaseFolder>/inventory-assets" into the local inventory folder. No
         * download step exists for inventory assets.
         */
        public Configuration withInventoryAssetsInitialisation() {
            this.updaterSteps.add(INIT_INVENTORY_ASSETS);
            return this;
        }

        /**
         * Sets the URL source and enables the manifest download in a single call.
         */
        public Configuration withManifestUpdate(@NotNull Provider<String> manifestUrlProvider) {
            this.manifestUrlProvider = manifestUrlProvider;
            this.updaterSteps.add(MANIFEST);
            return this;
        }

        public Configuration withOkHttpClient(@NotNull OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        /**
         * Adds only INIT_SETTINGS_FROM_ASSET, the plain-copy variant, and no download step.
         */
        public Configuration withSettingsInitialisation() {
            System.out.println("Initialisation des settings without update");
            this.updaterSteps.add(INIT_SETTINGS_FROM_ASSET);
            return this;
        }

        /**
         * Adds the "missing" settings init, plus asset definition init and update, settings
         * download and per-asset settings download.
         */
        public Configuration withSettingsUpdate() {
            System.out.println("Initialisation des settings update");
            this.updaterSteps.add(INIT_SETTINGS);
            this.updaterSteps.add(INIT_ASSET_DEFINITION);
            this.updaterSteps.add(ASSET_DEFINITION);
            this.updaterSteps.add(SETTINGS);
            this.updaterSteps.add(SETTINGS_ASSETS);
            return this;
        }

        /**
         * Chooses which asset manifest file initManifestStep copies.
         */
        public Configuration withStagingManifest(boolean staging) {
            this.useStagingManifest = staging;
            return this;
        }

        public Configuration withToursqlInitialisation() {
            this.updaterSteps.add(INIT_TOURSQL);
            return this;
        }

        /**
         * Adds both the toursql init step and the toursql download.
         */
        public Configuration withToursqlUpdate() {
            this.updaterSteps.add(INIT_TOURSQL);
            this.updaterSteps.add(TOURSQL);
            return this;
        }

        public Configuration withUpgradeListener(@NotNull UpgradeListener upgradeListener) {
            this.upgradeListener = upgradeListener;
            return this;
        }
    }
}
