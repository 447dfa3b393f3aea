/*
 * Static factories that wire each repository to its storage. Most persist through a
 * PreferencesRepository over ApplicationInjector.defaultSharedPreferences() and are wrapped in a
 * Broadcasting decorator. The advertisement, asset, POI and filtered-item repositories query tour
 * data through CalvazaData.dbConnectionManager() instead. Nothing is cached: every call builds a
 * new object graph, so two calls return distinct instances that still read and write the same
 * stored preferences. Composite repositories call the other factories here to build their own
 * dependencies.
 */
package com.bratero.android.core.injectors;

import com.bratero.android.PdfConfig;
import com.bratero.android.core.repositories.bookings.BookingsRepository;
import com.bratero.android.core.repositories.bookings.BroadcastingBookingsRepository;
import com.bratero.android.core.repositories.bookings.PreferencesBookingsRepository;
import com.bratero.android.core.repositories.bookmarks.BookmarksRepository;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
import com.bratero.android.core.repositories.bookmarks.PreferencesBookmarksRepository;
import com.bratero.android.core.repositories.cart.BroadcastingCartOrderRepository;
import com.bratero.android.core.repositories.cart.CartOrderRepository;
import com.bratero.android.core.repositories.cart.CartRepository;
import com.bratero.android.core.repositories.cart.PreferencesCartOrderRepository;
import com.bratero.android.core.repositories.cart.PreferencesCartRepository;
import com.bratero.android.core.repositories.config.ConfigRepository;
import com.bratero.android.core.repositories.config.PreferencesConfigRepository;
import com.bratero.android.core.repositories.course.BroadcastingCourseRepository;
import com.bratero.android.core.repositories.course.CourseRepository;
import com.bratero.android.core.repositories.course.PreferencesCourseRepository;
import com.bratero.android.core.repositories.filters.BroadcastingFilterRepository;
import com.bratero.android.core.repositories.filters.FilterRepository;
import com.bratero.android.core.repositories.filters.PreferencesFilterRepository;
import com.bratero.android.core.repositories.locale.BroadcastingLocaleRepository;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.core.repositories.locale.PreferencesLocaleRepository;
import com.bratero.android.core.repositories.metadata.AppMetadataRepository;
import com.bratero.android.core.repositories.metadata.DefaultAppMetadataRepository;
import com.bratero.android.core.repositories.metadata.PreferencesAppMetadataRepository;
import com.bratero.android.core.repositories.preferences.AndroidPreferences;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;
import com.bratero.android.core.repositories.program.BroadcastingProgramRepository;
import com.bratero.android.core.repositories.program.PreferencesProgramRepository;
import com.bratero.android.core.repositories.program.ProgramRepository;
import com.bratero.android.core.repositories.stock.BroadcastingStockRepository;
import com.bratero.android.core.repositories.stock.PreferencesStockRepository;
import com.bratero.android.core.repositories.stock.StockRepository;
import com.bratero.android.core.repositories.tourdata.AdvertisementRepository;
import com.bratero.android.core.repositories.tourdata.AdvertisementSqlRepository;
import com.bratero.android.core.repositories.tourdata.AssetDataRepository;
import com.bratero.android.core.repositories.tourdata.FilteredItemsRepository;
import com.bratero.android.core.repositories.tourdata.PoiDataRepository;
import com.bratero.android.core.repositories.tourdata.ToursqlFilteredItemsRepository;
import com.bratero.android.core.repositories.tourdata.CalvazaAssetRepository;
import com.bratero.android.core.repositories.tourdata.CalvazaPoiRepository;
import com.bratero.android.core.repositories.user.BroadcastingUserRepository;
import com.bratero.android.core.repositories.user.PreferencesUserRepository;
import com.bratero.android.core.repositories.user.UserRepository;
import com.bratero.android.core.repositories.visited.BroadcastingVisitedRepository;
import com.bratero.android.core.repositories.visited.PreferencesVisitedRepository;
import com.bratero.android.core.repositories.visited.VisitedRepository;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.utils.injectors.ApplicationInjector;

public class RepositoriesInjector {

    /**
     * SQL-backed, so it combines the database connection manager with a freshly built locale
     * repository and the cursor converter supplied by ConverterInjector.
     */
    public static AdvertisementRepository advertisementRepository() {
        return new AdvertisementSqlRepository(
                CalvazaData.dbConnectionManager(),
                localeRepository(),
                ConverterInjector.cursorToAdvertisementConverter()
        );
    }

    /**
     * The preferences-backed repository receives a DefaultAppMetadataRepository as a second source
     * alongside the preferences storage.
     */
    public static AppMetadataRepository appMetadataRepository() {
        return new PreferencesAppMetadataRepository(
                preferencesRepository(),
                new DefaultAppMetadataRepository()
        );
    }

    /**
     * Declared as CalvazaAssetRepository but built as AssetDataRepository. It receives the lazy
     * base URL provider, so each lookup gets the manifest URL with a trailing slash guaranteed.
     */
    public static CalvazaAssetRepository assetDataRepository() {
        return new AssetDataRepository(CalvazaData.dbConnectionManager(), localeRepository(), ProviderInjector.baseUrlProvider());
    }

    /**
     * Preferences storage wrapped by the broadcasting decorator; the same pairing is repeated for
     * bookmarks, cart orders, courses, filters, locale, programs, stock, users and visited items.
     */
    public static BookingsRepository bookingsRepository() {
        return new BroadcastingBookingsRepository(
                new PreferencesBookingsRepository(preferencesRepository())
        );
    }

    public static BookmarksRepository bookmarksRepository() {
        return new BroadcastingBookmarksRepository(
                new PreferencesBookmarksRepository(preferencesRepository())
        );
    }

    public static CartOrderRepository cartOrderRepository() {
        return new BroadcastingCartOrderRepository(
                new PreferencesCartOrderRepository(preferencesRepository())
        );
    }

    /**
     * Unlike cart orders, the cart and config repositories are returned without a Broadcasting
     * wrapper.
     */
    public static CartRepository cartRepository() {
        return new PreferencesCartRepository(preferencesRepository());
    }

    public static ConfigRepository configRepository() {
        return new PreferencesConfigRepository(preferencesRepository());
    }

    public static CourseRepository courseRepository() {
        return new BroadcastingCourseRepository(
                new PreferencesCourseRepository(preferencesRepository())
        );
    }

    /**
     * Built directly on the default SharedPreferences rather than on the PreferencesRepository
     * returned by preferencesRepository().
     */
    public static FilterRepository filterRepository() {
        return new BroadcastingFilterRepository(
                new PreferencesFilterRepository(ApplicationInjector.defaultSharedPreferences())
        );
    }

    /**
     * Each call also builds new filter, bookmark, course, locale and visited repositories through
     * the factories in this class. These are therefore separate instances from any a caller
     * already holds, though they are backed by the same stored preferences.
     */
    public static FilteredItemsRepository filteredItemsRepository() {
        return new ToursqlFilteredItemsRepository(
                CalvazaData.dbConnectionManager(),
                filterRepository(),
                bookmarksRepository(),
                courseRepository(),
                localeRepository(),
                visitedRepository()
        );
    }

    /**
     * Locale storage is seeded with PdfConfig's default locale and its list of available locales.
     * The advertisement, asset, POI, filtered-item and program factories each call this method and
     * get their own instance.
     */
    public static LocaleRepository localeRepository() {
        return new BroadcastingLocaleRepository(
                new PreferencesLocaleRepository(
                        preferencesRepository(),
                        PdfConfig.Locale.DEFAULT_LOCALE,
                        PdfConfig.Locale.AVAILABLE_LOCALES
                )
        );
    }

    /**
     * Mirrors the asset factory: it is declared as CalvazaPoiRepository and is given the database
     * connection manager, a locale repository and the lazy base URL provider.
     */
    public static CalvazaPoiRepository poiDataRepository() {
        return new PoiDataRepository(CalvazaData.dbConnectionManager(), localeRepository(), ProviderInjector.baseUrlProvider());
    }

    /**
     * Fetches the default SharedPreferences twice, once as the reader and once to open an Editor
     * through edit(). As a result, every PreferencesRepository built here holds its own Editor.
     */
    public static PreferencesRepository preferencesRepository() {
        return new AndroidPreferences(
                ApplicationInjector.defaultSharedPreferences(),
                ApplicationInjector.defaultSharedPreferences().edit()
        );
    }

    /**
     * Among the preferences-backed repositories, only program storage also takes a locale
     * repository.
     */
    public static ProgramRepository programRepository() {
        return new BroadcastingProgramRepository(
                new PreferencesProgramRepository(preferencesRepository(), localeRepository())
        );
    }

    public static StockRepository stockRepository() {
        return new BroadcastingStockRepository(
                new PreferencesStockRepository(preferencesRepository())
        );
    }

    public static UserRepository userRepository() {
        return new BroadcastingUserRepository(
                new PreferencesUserRepository(preferencesRepository())
        );
    }

    public static VisitedRepository visitedRepository() {
        return new BroadcastingVisitedRepository(
                new PreferencesVisitedRepository(preferencesRepository())
        );
    }
}
