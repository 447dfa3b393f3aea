/*
 * Lists the points of interest the user has visited, sorted, and reloads them whenever the visited
 * repository broadcasts an update. onCreate sets up the list and loads once, then registers the
 * receiver, which runs the same load on each ACTION_VISITED_UPDATED; onDestroy unregisters it.
 * Each load reads the stored POI ids and fetches the full data for each one. It then sorts them
 * and hands one list to the adapter, or clears the adapter on error. The header action asks, by
 * broadcast, for navigation to be reset to the program section.
 */
package com.bratero.android.ui.services.visited;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.visited.BroadcastingVisitedRepository;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.PoiAdapter;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.util.List;

import rx.Observable;

/**
 * Activity that shows list of POIs previously visited.
 *
 * <p>VisitedListActivity is a {@link SecondLevelNavigationAppBarActivity}
 * and navigation on second level is allowed.</p>
 */
public class VisitedListActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = VisitedListActivity.class.getSimpleName();

  private PoiAdapter poiAdapter;
  private StatefulRecyclerView visitedList;

  public static void start(@NonNull Context context, @Nullable AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, VisitedListActivity.class);
    if (section != null) {
      intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
    }
    intent.setPackage(context.getPackageName());
    context.startActivity(intent);
  }

  /**
   * Each update broadcast triggers a full reload of the list rather than a partial change.
   */
  private final BroadcastReceiver visitedUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      loadVisited();
    }
  };

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

    setContentView(R.layout.visited_list);
    // 2: pad for the top system window inset
    Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.visited_list_root));

    View back = findViewById(R.id.visited_list_back);
    back.setOnClickListener(this::onBackClick);

    ImageView action = findViewById(R.id.visited_list_action);
    action.setOnClickListener(VisitedListActivity::resetNavigationToProgram);

    poiAdapter = new PoiAdapter(this::openPoiDetail);

    visitedList = findViewById(R.id.visited_list);
    visitedList.setEmptyView(findViewById(R.id.visited_list_empty));
    visitedList.setLoadingView(findViewById(R.id.visited_list_loading));
    visitedList.setLayoutManager(new LinearLayoutManager(this));
    visitedList.setHasFixedSize(true);
    visitedList.setAdapter(poiAdapter);

    loadVisited();

    // Paired with the unregister in onDestroy; without that, the receiver would outlive the
    // activity and call loadVisited on a destroyed screen.
    BroadcastUtils.register(BroadcastingVisitedRepository.ACTION_VISITED_UPDATED, visitedUpdateReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    BroadcastUtils.unregister(visitedUpdateReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_VISITED);
  }

  private void onBackClick(@NonNull View back) {
    ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_VISITED.label());
    finish();
  }

  private static void resetNavigationToProgram(@NonNull View action) {
    // Sends the reset request with PROGRAM's ordinal as the section, so whatever handles
    // ACTION_RESET_NAVIGATION must read it back with the same enum order. This screen does not
    // finish itself here.
    BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION).putExtra(BaseActivity.EXTRA_SECTION, AppSection.PROGRAM.ordinal()));
  }

  private void openPoiDetail(@NonNull PoiData item) {
    PoiDetailActivity.start(this, item.getPoiId(), activeAppSection);
  }

  private void loadVisited() {
    Logger.log(Logger.Level.DEBUG, TAG, "loadBookmarks");
    visitedList.setLoading(true);

    // Unlike the stock list, having no ids gives an empty list, which reaches onVisitedLoaded
    // rather than the error path. Sorting waits for every lookup, since flatMap merges them in
    // completion order. toSingle then expects exactly one list, and any failed lookup sends the
    // whole load to onVisitedLoadError.
    Observable.from(RepositoriesInjector.visitedRepository().getVisitedPoiIds())
        .flatMap(VisitedListActivity::fetchFullPoi)
        .sorted(ComparatorInjector.poiDataComparator())
        .toList().toSingle()
        .compose(RxInjector.singleSchedulers())
        .subscribe(this::onVisitedLoaded, this::onVisitedLoadError);
  }

  private static Observable<PoiData> fetchFullPoi(@NonNull String id) {
    return RepositoriesInjector.poiDataRepository().getFullPoi(id);
  }

  private void onVisitedLoadError(Throwable e) {
    // Posted to the view so the adapter is cleared on the main thread, whichever thread delivered
    // the error.
    visitedList.post(this::onVisitedEmpty);
  }

  private void onVisitedEmpty() {
    poiAdapter.clear();
    visitedList.setLoading(false);
  }

  private void onVisitedLoaded(@NonNull List<PoiData> poiData) {
    poiAdapter.update(poiData);
    visitedList.setLoading(false);
  }
}
