/*
 * Keeps the stored stock list current by polling the stock API once a minute, starting
 * immediately, and passing each fetched list to the stock repository. A failed fetch is logged and
 * reported to Crashlytics, and it then ends the poll, which onStartError restarts through a
 * ten-second timer. start stops any running poll first, so start and stop share the single
 * stockTask subscription.
 */
package com.bratero.android.core.managers.stock;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.bratero.android.core.data.api.stock.Stock;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.stock.StockRepository;
import com.bratero.android.utils.log.Logger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscription;

public class StockManager
{
    @SuppressWarnings("unused")
    private static final String TAG = StockManager.class.getName();

    /* === Business === */
    private static final int INTERVAL_IN_MINUTES = 1;
    /**
     * After an error has ended the poll, the next fetch comes ten seconds later, and then one
     * follows every minute.
     */
    private static final int RETRY_DELAY_IN_SECONDS = 10;

    /* === Dependencies === */
    private final StockRepository stockRepository;

    /* === States === */
    private Subscription stockTask;

    public StockManager()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "StockManager");
        this.stockRepository = RepositoriesInjector.stockRepository();
    }

    /**
     * Repeated calls leave only one poll. The subscriber only logs, because storing already
     * happens in fetchStock's doOnSuccess.
     */
    public void start()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        stop();
        this.stockTask = Observable.interval(0, INTERVAL_IN_MINUTES, TimeUnit.MINUTES)
                .onBackpressureDrop()
                .flatMapSingle(this::fetchStockOnTick)
                .compose(RxInjector.observableSchedulers())
                .subscribe(StockManager::logStockFetchSuccess, this::onStartError);
    }

    public void stop()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "stop");
        if (this.stockTask != null && !this.stockTask.isUnsubscribed())
        {
            this.stockTask.unsubscribe();
        }
    }

    /**
     * The error has already been logged by onFetchStockError, so this only schedules the restart.
     */
    private void onStartError(Throwable throwable)
    {
        restart();
    }

    private Single<List<Stock>> fetchStockOnTick(Long aLong)
    {
        return fetchStock();
    }

    /**
     * Once subscribed, the returned Single stores the list when it succeeds, so a call made on
     * demand updates the same repository as the poll.
     */
    public Single<List<Stock>> fetchStock()
    {
        return ApiInjector.stockApi().getStock()
                .doOnSuccess(this::onStockFetched)
                .doOnError(StockManager::onFetchStockError);
    }

    private void onStockFetched(List<Stock> stock)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchStock SUCCESS");
        this.stockRepository.setStock(stock);
    }

    private static void onFetchStockError(Throwable throwable)
    {
        Logger.logError(TAG, "fetchStock", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    private static void logStockFetchSuccess(List<Stock> stock)
    {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchStock SUCCESS");
    }

    private void restart()
    {
        Logger.log(Logger.Level.DEBUG, TAG, "restart");
        Completable.timer(RETRY_DELAY_IN_SECONDS, TimeUnit.SECONDS).subscribe(this::start);
    }
}
