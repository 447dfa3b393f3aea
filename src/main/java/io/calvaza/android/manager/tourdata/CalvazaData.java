/*
 * Builds and holds, in static fields, one shared set of tour-data services: a private preferences
 * store for asset metadata, two asset file resolvers, one lazily made database connection manager
 * and the repositories that read through it. initialize must run once before any accessor, since
 * every accessor reads fields it sets. The fixed services are returned as stored. toursqlManager,
 * dbInfoProvider, metadataResolver and assetUriResolver build new objects on each call from those
 * fields. The file, folder and URL providers are read again whenever those objects are built. The
 * nested Configuration is a builder whose values initialize copies.
 */
package io.calvaza.android.manager.tourdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import io.calvaza.android.common.Provider;
import io.calvaza.android.database.CursorToListConverter;
import io.calvaza.android.manager.tourdata.converters.AssetToAndroidAssetUriConverter;
import io.calvaza.android.manager.tourdata.converters.DefaultIdToUrlSafeConverter;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.UriToAndroidAssetPathConverter;
import io.calvaza.android.manager.tourdata.converters.assets.AssetFileToRatioConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToArtworkDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToBeaconConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToBooleanConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToDurationDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToGeoDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListAssetConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListNodeDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListPoiMetadataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListRelationConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListSimplePoiConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListStringConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToPersonDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToSoundLocalisationConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToTextDataConverter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToTourSimpleDataConverter;
import io.calvaza.android.manager.tourdata.converters.transformations.DownloadableFormatToTransformationFactory;
import io.calvaza.android.manager.tourdata.converters.transformations.StreamableFormatToTransformationFactory;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.database.manager.DefaultDbConnectionManager;
import io.calvaza.android.manager.tourdata.database.provider.DefaultDbInfoProvider;
import io.calvaza.android.manager.tourdata.database.provider.DefaultDbRequestProvider;
import io.calvaza.android.manager.tourdata.managers.CompositeToursqlManager;
import io.calvaza.android.manager.tourdata.managers.DefaultToursqlManager;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.persistence.AssetMetadataRepository;
import io.calvaza.android.manager.tourdata.persistence.db.DbReadableTourRepository;
import io.calvaza.android.manager.tourdata.persistence.preferences.PreferencesAssetMetadataRepository;
import io.calvaza.android.manager.tourdata.predicates.AndroidAssetExistsPredicate;
import io.calvaza.android.manager.tourdata.predicates.FileExistsPredicate;
import io.calvaza.android.manager.tourdata.predicates.IsAssetUsedAsMapPredicate;
import io.calvaza.android.manager.tourdata.repository.AspectRepository;
import io.calvaza.android.manager.tourdata.repository.AssetRepository;
import io.calvaza.android.manager.tourdata.repository.NodeRepository;
import io.calvaza.android.manager.tourdata.repository.toursql.ToursqlAspectRepository;
import io.calvaza.android.manager.tourdata.repository.toursql.ToursqlAssetRepository;
import io.calvaza.android.manager.tourdata.repository.toursql.ToursqlNodeRepository;
import io.calvaza.android.manager.tourdata.resolvers.AssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.ExistingLocalAssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.FilteringRelativeAssetsResolver;
import io.calvaza.android.manager.tourdata.resolvers.LocalAssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.Md5FilteringLocalAssetResolver;
import io.calvaza.android.manager.tourdata.resolvers.RemoteAssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.UsingAndroidAssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.UsingProvidedUriAssetUriResolver;
import io.calvaza.android.manager.tourdata.resolvers.files.AssetFileResolver;
import io.calvaza.android.manager.tourdata.resolvers.files.OptimalAssetFileResolver;
import io.calvaza.android.manager.tourdata.resolvers.metadata.DefaultMetadataResolver;
import io.calvaza.android.manager.tourdata.resolvers.metadata.MetadataResolver;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CalvazaData {
    private static Context context;
    private static ExecutorService toursqlExecutorService;
    private static AssetFileResolver streamableAssetFileResolver;
    private static AssetFileResolver downloadableAssetFileResolver;
    private static AssetMetadataRepository assetMetadataRepository;
    private static MetadataResolver metadataResolver;
    private static RelativeAssetsResolver relativeAssetsResolver;
    /**
     * Made on the first call to dbConnectionManager() and kept for the life of the process;
     * initialize never clears it.
     */
    private static DbConnectionManager defaultDbConnectionManager;
    /**
     * These three providers are stored rather than resolved, so dbInfoProvider, toursqlManager and
     * assetUriResolver each read their current value when called.
     */
    private static Provider<File> toursqlFile;
    private static Provider<File> tourAssetFolder;
    private static Provider<String> baseUrl;
    private static OkHttpClient okHttpClient;
    private static DbReadableTourRepository readableTourRepository;
    private static NodeRepository nodeRepository;
    private static AssetRepository assetRepository;
    private static AspectRepository aspectRepository;


    /**
     * Only the four values without defaults in Configuration are checked here; context, client and
     * executor are taken as given. The order of assignments matters: everything
     * dbConnectionManager() reads (file and folder providers, executor, downloadable resolver) is
     * set before the first repository asks for it.
     */
    public static void initialize(@NotNull Configuration configuration) {
        throwIfNull(configuration.toursqlFile, "toursql file should be defined.");
        throwIfNull(configuration.tourAssetFolder, "Asset folder should be defined.");
        throwIfNull(configuration.baseUrl, "Base url should be defined.");
        throwIfNull(configuration.relativeAssetsResolver, "Relative asset resolver should be defined.");
        System.out.println("CALVAZA CORE : Init calvaza DB manager v2.3MARS");
        context = configuration.context;
        okHttpClient = configuration.okHttpClient;
        toursqlFile = configuration.toursqlFile;
        tourAssetFolder = configuration.tourAssetFolder;
        baseUrl = configuration.baseUrl;
        relativeAssetsResolver = configuration.relativeAssetsResolver;
        toursqlExecutorService = configuration.toursqlExecutorService;

        // Both the preferences and an editor from the same instance are handed over, so the
        // repository reads and writes one private "asset-metadata" file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("asset-metadata", Context.MODE_PRIVATE);
        assetMetadataRepository = new PreferencesAssetMetadataRepository(sharedPreferences, sharedPreferences.edit());

        // The two resolvers share a class and differ only in the transformation factory, one for
        // streamed formats and one for downloaded formats.
        streamableAssetFileResolver = new OptimalAssetFileResolver(new StreamableFormatToTransformationFactory());
        downloadableAssetFileResolver = new OptimalAssetFileResolver(
                new DownloadableFormatToTransformationFactory());

        // This is the first call to dbConnectionManager(), which creates the shared manager. The
        // dbInfoProvider inside it receives whatever downloadableAssetFileResolver holds now,
        // which is why that resolver is built just above.
        readableTourRepository = new DbReadableTourRepository(dbConnectionManager(),
                new CursorToListStringConverter(),
                new CursorToTourSimpleDataConverter(),
                new CursorToListAssetConverter(),
                new CursorToListPoiMetadataConverter(),
                new CursorToListSimplePoiConverter(),
                new CursorToGeoDataConverter(),
                new CursorToListRelationConverter(),
                new CursorToArtworkDataConverter(),
                new CursorToPersonDataConverter(),
                new CursorToDurationDataConverter(),
                new CursorToTextDataConverter());

        // The node, asset and aspect repositories reuse the same connection manager, each with its
        // own fresh set of cursor converters.
        nodeRepository =
                new ToursqlNodeRepository(dbConnectionManager(),
                        new CursorToListStringConverter(),
                        new CursorToListNodeDataConverter(),
                        new CursorToListRelationConverter(),
                        new CursorToGeoDataConverter(),
                        new CursorToBooleanConverter(),
                        new CursorToListConverter<>(new CursorToBeaconConverter()));

        assetRepository = new ToursqlAssetRepository(dbConnectionManager(), new CursorToListAssetConverter());
        aspectRepository = new ToursqlAspectRepository(dbConnectionManager(),
                new CursorToArtworkDataConverter(),
                new CursorToPersonDataConverter(),
                new CursorToDurationDataConverter(),
                new CursorToTextDataConverter(),
                new CursorToSoundLocalisationConverter());
    }

    /**
     * Returns a new provider on each call, built from the current toursql file and asset folder
     * providers, an MD5 converter and the downloadable resolver.
     */
    @NotNull
    public static DefaultDbInfoProvider dbInfoProvider() {
        return new DefaultDbInfoProvider(toursqlFile,
                tourAssetFolder,
                new FileToMd5Converter(),
                downloadableAssetFileResolver);
    }

    /**
     * Lazy creation without locking. After the first call the same manager is returned no matter
     * which configuration is active, so a second initialize still uses the first file, folder and
     * executor.
     */
    @NotNull
    public static DbConnectionManager dbConnectionManager() {
        if (defaultDbConnectionManager == null) {
            defaultDbConnectionManager = new DefaultDbConnectionManager(dbInfoProvider(),
                    toursqlExecutorService);
        }
        return defaultDbConnectionManager;
    }

    /**
     * Builds two managers that share the info provider, request provider, tour repository,
     * metadata repository and downloadable resolver. They differ in the relative-assets resolver
     * and the Usage tag, and are then combined. A new set is built on every call, so the base URL
     * is read at call time.
     */
    @NotNull
    public static ToursqlManager toursqlManager() {
        // The same request provider serves both managers, so they download with one base URL and
        // one client.
        DefaultDbRequestProvider dbRequestProvider =
                new DefaultDbRequestProvider(baseUrl.get(), okHttpClient, downloadableAssetFileResolver);
        DefaultToursqlManager globalToursqlManager =
                new DefaultToursqlManager(dbInfoProvider(),
                        dbRequestProvider,
                        readableTourRepository,
                        relativeAssetsResolver,
                        assetMetadataRepository,
                        downloadableAssetFileResolver,
                        Usage.GLOBAL);

        // Wraps the configured resolver with a predicate that queries the database through the
        // shared connection manager; only the MAP manager gets this wrapped form.
        RelativeAssetsResolver filteredRelativeAssetsResolver =
                new FilteringRelativeAssetsResolver(relativeAssetsResolver,
                        new IsAssetUsedAsMapPredicate(dbConnectionManager(), new CursorToBooleanConverter()));

        DefaultToursqlManager mapToursqlManager =
                new DefaultToursqlManager(dbInfoProvider(),
                        dbRequestProvider,
                        readableTourRepository,
                        filteredRelativeAssetsResolver,
                        assetMetadataRepository,
                        downloadableAssetFileResolver,
                        Usage.MAP);
        // Returns the combination of the GLOBAL manager and the MAP manager rather than either one
        // alone.
        return CompositeToursqlManager.compositeToursqlManager(globalToursqlManager, mapToursqlManager);
    }

    @NotNull
    public static AssetFileResolver streamableAssetFileResolver() {
        return streamableAssetFileResolver;
    }

    @NotNull
    public static AssetFileResolver downloadableAssetFileResolver() {
        return downloadableAssetFileResolver;
    }

    @NotNull
    public static AssetMetadataRepository assetMetadataRepository() {
        return assetMetadataRepository;
    }

    /**
     * Returns a new resolver on each call.
     */
    @NotNull
    public static MetadataResolver metadataResolver() {
        return new DefaultMetadataResolver(new AssetFileToRatioConverter());
    }

    /**
     * Builds a nested chain of resolvers on each call. It uses the asset folder and base URL
     * current at that moment, plus the app's bundled Android assets. The layers are assembled from
     * the inside out below, and the last one built is the outermost.
     */
    @NotNull
    public static AssetUriResolver assetUriResolver() {
        AssetToAndroidAssetUriConverter assetToUriConverter
                = new AssetToAndroidAssetUriConverter(new DefaultIdToUrlSafeConverter(), Uri.parse("file:///android_asset/"));
        AndroidAssetExistsPredicate androidAssetExistsPredicate = new AndroidAssetExistsPredicate(context.getAssets(),
                new UriToAndroidAssetPathConverter());

        // Local lookups are rooted at the absolute path of the asset folder and use the
        // downloadable resolver, the same one used when assets are fetched.
        LocalAssetUriResolver localAssetUriResolver =
                new LocalAssetUriResolver(tourAssetFolder.get().getAbsolutePath(),
                        downloadableAssetFileResolver());
        // Wraps the local resolver with a file-existence predicate.
        ExistingLocalAssetUriResolver
                existingLocalAssetUriResolver = new ExistingLocalAssetUriResolver(
                localAssetUriResolver, new FileExistsPredicate());

        // Remote lookups use the base URL with the streamable resolver, not the downloadable one.
        RemoteAssetUriResolver remoteAssetUriResolver =
                new RemoteAssetUriResolver(baseUrl.get(), streamableAssetFileResolver());

        // Falls back to the remote resolver, with the streamable resolver passed alongside.
        AssetUriResolver usingProvidedUriAssetUriResolver =
                new UsingProvidedUriAssetUriResolver(streamableAssetFileResolver(),
                        remoteAssetUriResolver);

        // Combines the metadata repository, the existence-checked local resolver, the remote
        // branch and the downloadable resolver into one resolver.
        AssetUriResolver assetUriResolver =
                new Md5FilteringLocalAssetResolver(assetMetadataRepository(),
                        existingLocalAssetUriResolver, usingProvidedUriAssetUriResolver, downloadableAssetFileResolver());

        // The bundled-asset converter and predicate wrap the whole chain as its outermost layer.
        return new UsingAndroidAssetUriResolver(assetUriResolver, assetToUriConverter, androidAssetExistsPredicate);
    }

    @Deprecated
    public static @NotNull DbReadableTourRepository readableTourRepository() {
        return readableTourRepository;
    }

    public static @NotNull NodeRepository nodeRepository() {
        return nodeRepository;
    }

    public static @NotNull AssetRepository assetRepository() {
        return assetRepository;
    }

    public static @NotNull AspectRepository aspectRepository() {
        return aspectRepository;
    }

    /**
     * The executor given to the connection manager; by default a single-thread executor from
     * Configuration.
     */
    @NotNull
    public static ExecutorService toursqlExecutorService() {
        return toursqlExecutorService;
    }

    /**
     * Throws an unchecked RuntimeException carrying the message, so a missing setting stops
     * initialize before any field is assigned.
     */
    private static void throwIfNull(@Nullable Object object, @NotNull String message) {
        if (object == null) {
            throw new RuntimeException(message);
        }
    }

    /**
     * Mutable builder: each with method replaces one value and returns the same instance, so calls
     * can be chained in any order. toursqlFile, tourAssetFolder, baseUrl and
     * relativeAssetsResolver have no default and start null until set; initialize rejects them if
     * they are still null.
     */
    public static class Configuration {
        /**
         * Default client, created when the Configuration is constructed even if withOkHttpClient
         * later replaces it.
         */
        @NotNull private OkHttpClient okHttpClient = new OkHttpClient();
        /**
         * Default single-thread executor, also created eagerly; a replaced default executor is
         * never shut down here.
         */
        @NotNull private ExecutorService toursqlExecutorService = Executors.newSingleThreadExecutor();
        @NotNull private final Context context;
        private Provider<File> toursqlFile;
        private Provider<File> tourAssetFolder;
        private Provider<String> baseUrl;
        private RelativeAssetsResolver relativeAssetsResolver;

        public Configuration(@NotNull Context context) {
            // Keeps the application context rather than the one passed in, because it ends up in a
            // static field that lives as long as the process.
            this.context = context.getApplicationContext();
        }

        public Configuration withOkHttpClient(@NotNull OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Configuration withToursqlExecutorService(@NotNull ExecutorService toursqlExecutorService) {
            this.toursqlExecutorService = toursqlExecutorService;
            return this;
        }

        public Configuration withToursqlFile(@NotNull Provider<File> toursqlFile) {
            this.toursqlFile = toursqlFile;
            return this;
        }

        public Configuration withTourAssetFolder(@NotNull Provider<File> tourAssetFolder) {
            this.tourAssetFolder = tourAssetFolder;
            return this;
        }

        public Configuration withBaseUrl(@NotNull Provider<String> baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * The resolver given here serves the GLOBAL manager as is; the MAP manager gets it wrapped
         * with the map-usage filter in toursqlManager.
         */
        public Configuration withRelativeAssetsResolver(@NotNull RelativeAssetsResolver relativeAssetsResolver) {
            this.relativeAssetsResolver = relativeAssetsResolver;
            return this;
        }
    }
}
