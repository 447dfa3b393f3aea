/*
 * Lists the points of interest named by the current stock entries and opens the detail screen for
 * a tapped one. onCreate wires the list with its empty and loading views and then calls
 * loadStocks. loadStocks fetches the stock, turns each entry's POI id into full POI data and
 * collects the results into one list. A loaded list replaces the adapter contents, while an error
 * clears the adapter instead; this includes the case of no POIs at all. Both paths end by
 * switching the loading state off.
 */
package com.bratero.android.ui.services.stock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.api.stock.Stock;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.PoiAdapter;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.util.List;

import rx.Observable;

/**
 * Activity that displays the list of POIs referenced by the fetched stock.
 *
 * <p>StockListActivity is a {@link SecondLevelNavigationAppBarActivity}
 * and navigation on second level is allowed.</p>
 */
public class StockListActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = StockListActivity.class.getSimpleName();

  private PoiAdapter poiAdapter;
  private StatefulRecyclerView stockList;

  public static void start(@NonNull Context context, @Nullable AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, StockListActivity.class);
    if (section != null) {
      intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
    }
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

    setContentView(R.layout.stock_list);
    ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_STOCK);

    // 2: pad for the top system window inset
    Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.stock_list_root));

    View back = findViewById(R.id.stock_list_back);
    back.setOnClickListener(this::onBackClick);

    // The adapter calls openPoiDetail with the tapped POI; it must exist before loadStocks can
    // deliver data to it.
    poiAdapter = new PoiAdapter(this::openPoiDetail);

    stockList = findViewById(R.id.stock_list);
    stockList.setEmptyView(findViewById(R.id.stock_list_empty));
    stockList.setLoadingView(findViewById(R.id.stock_list_loading));
    stockList.setLayoutManager(new LinearLayoutManager(this));
    stockList.setHasFixedSize(true);
    stockList.setAdapter(poiAdapter);

    loadStocks();
  }

  private void onBackClick(@NonNull View back) {
    ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_STOCK.label());
    finish();
  }

  private void loadStocks() {
    Logger.log(Logger.Level.DEBUG, TAG, "loadStocks");
    stockList.setLoading(true);

    // flatMap merges the per-id lookups, so POIs arrive in whatever order their lookups finish
    // rather than in stock order. An empty stream is turned into an error, so no stock, or stock
    // with no POIs, takes the same path as a failure. A failure of any one lookup also fails the
    // whole list.
    ManagerInjector.stockManager().fetchStock().toObservable()
        .flatMapIterable(data -> data)
        .map(StockListActivity::extractPoiId)
        .flatMap(StockListActivity::fetchFullPoi)
        .switchIfEmpty(Observable.error(new RuntimeException()))
        .toList()
        .compose(RxInjector.observableSchedulers())
        .subscribe(this::onStocksLoaded, this::onLoadStocksError);
  }

  private static String extractPoiId(@NonNull Stock stock) {
    return stock.poiId;
  }

  private static Observable<PoiData> fetchFullPoi(@NonNull String id) {
    return RepositoriesInjector.poiDataRepository().getFullPoi(id);
  }

  private void onLoadStocksError(Throwable e) {
    // Posting to the list view runs the clean-up on the main thread after pending view work,
    // whichever thread delivered the error.
    stockList.post(this::onStocksEmpty);
  }

  private void onStocksEmpty() {
    poiAdapter.clear();
    stockList.setLoading(false);
  }

  private void onStocksLoaded(@NonNull List<PoiData> poiData) {
    poiAdapter.update(poiData);
    stockList.setLoading(false);
  }

  private void openPoiDetail(@NonNull PoiData item) {
    // Hands the inherited activeAppSection on to the detail screen together with the POI id.
    PoiDetailActivity.start(this, item.getPoiId(), activeAppSection);
  }
}
