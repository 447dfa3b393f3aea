/*
 * Lazily builds and caches one instance of each API client, so every caller of an accessor gets
 * the same object for the life of the process. Most clients are given the locale repository from
 * RepositoriesInjector. CnCApi also receives the cart repository, ProgramApi also receives the
 * program repository, and ConfigApi takes no dependencies. The accessors can be called in any
 * order: each one builds its client on its first call and fetches the dependencies at that moment.
 */
package com.bratero.android.core.injectors;

import com.bratero.android.core.api.BookingsApi;
import com.bratero.android.core.api.CnCApi;
import com.bratero.android.core.api.ConfigApi;
import com.bratero.android.core.api.CrowdApi;
import com.bratero.android.core.api.MapApi;
import com.bratero.android.core.api.ProgramApi;
import com.bratero.android.core.api.StockApi;

public final class ApiInjector {
    /**
     * Each of these fields stays null until its accessor's first call, and from then on holds the
     * instance that accessor returns.
     */
    private static StockApi stockApi;
    private static CnCApi cncApi;
    private static BookingsApi bookingsApi;
    private static ConfigApi configApi;
    private static ProgramApi programApi;
    private static CrowdApi crowdApi;
    private static MapApi mapApi;

    public static BookingsApi bookingsApi() {
        if (bookingsApi == null) {
            // The locale repository is fetched only here, when the client is first built; later
            // calls reuse the client built with that repository.
            bookingsApi = new BookingsApi(RepositoriesInjector.localeRepository());
        }
        return bookingsApi;
    }

    public static CnCApi cncApi() {
        if (cncApi == null) {
            cncApi = new CnCApi(RepositoriesInjector.localeRepository(), RepositoriesInjector.cartRepository());
        }
        return cncApi;
    }

    public static ConfigApi configApi() {
        if (configApi == null) {
            configApi = new ConfigApi();
        }
        return configApi;
    }

    public static CrowdApi crowdApi() {
        if (crowdApi == null) {
            crowdApi = new CrowdApi(RepositoriesInjector.localeRepository());
        }
        return crowdApi;
    }

    public static MapApi mapApi() {
        if (mapApi == null) {
            mapApi = new MapApi(RepositoriesInjector.localeRepository());
        }
        return mapApi;
    }

    public static ProgramApi programApi() {
        if (programApi == null) {
            // The program repository goes first and the locale repository second, which is the
            // reverse of the order CnCApi uses.
            programApi = new ProgramApi(RepositoriesInjector.programRepository(), RepositoriesInjector.localeRepository());
        }
        return programApi;
    }

    public static StockApi stockApi() {
        if (stockApi == null) {
            stockApi = new StockApi(RepositoriesInjector.localeRepository());
        }
        return stockApi;
    }
}
