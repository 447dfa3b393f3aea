/*
 * Shows the bookmarked points of interest as a sorted list and opens a point's detail screen when
 * it is tapped. onCreate wires the views and adapter and loads once. It then registers for the
 * bookmarks-updated broadcast, so any later change reloads the whole list, and onDestroy
 * unregisters it. Each load fetches full data for every bookmarked id, sorts it and replaces the
 * adapter contents, while a failure empties the list.
 */
package com.bratero.android.ui.services.bookmarks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.repositories.bookmarks.BroadcastingBookmarksRepository;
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

public class BookmarkListActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = BookmarkListActivity.class.getSimpleName();

  private StatefulRecyclerView bookmarkList;
  private PoiAdapter poiAdapter;

  /**
   * Reloads the whole list on each broadcast rather than applying the single change.
   */
  private final BroadcastReceiver bookmarkUpdateReceiver = new BroadcastReceiver() {
    public void onReceive(Context sContext, Intent sIntent) {
      loadBookmarks();
    }
  };


  /**************************************************************************************************
   *
   * Bookmark loading
   *
   *************************************************************************************************/

  private void loadBookmarks() {
    // flatMap lets fetches finish in any order, which the sort then fixes, and one failing fetch
    // fails the whole load and goes to onLoadError. An empty id list still yields an empty list
    // for applyBookmarks.
    Logger.log(Logger.Level.DEBUG, TAG, "loadBookmarks");
    // Switched on first and only switched off by applyBookmarks or clearBookmarks, so the loading
    // view stays up until the stream ends.
    bookmarkList.setLoading(true);
    // Fetch all bookmarks, then for each poi in bookmarks loads poi data, then apply sorting and transform to list
    rx.Observable.from(RepositoriesInjector.bookmarksRepository().getBookmarkedPoiIds())
      .flatMap(poiId ->  fetchPoi(poiId))
      .sorted(ComparatorInjector.poiDataComparator())
      .toList()
      .toSingle()
      .compose(RxInjector.singleSchedulers())
      .subscribe(poiDataList -> applyBookmarks(this, poiDataList),
        throwable -> onLoadError(this, throwable));
  }

  /**
   * Replaces the adapter contents with the sorted list and ends the loading state; an empty list
   * leaves no rows.
   */
  private static void applyBookmarks(BookmarkListActivity sBookmarkListActivity, List<PoiData> sPoiDataList) {
    sBookmarkListActivity.poiAdapter.update(sPoiDataList);
    sBookmarkListActivity.bookmarkList.setLoading(false);
  }

  /**
   * Clearing is posted to the list view's queue so the adapter and loading state change on the UI
   * thread, leaving an empty list after a failed load.
   */
  private static void onLoadError(BookmarkListActivity sBookmarkListActivity, Throwable throwable) {
    sBookmarkListActivity.bookmarkList.post(() -> clearBookmarks(sBookmarkListActivity));
  }

  private static void clearBookmarks(BookmarkListActivity sBookmarkListActivity) {
    sBookmarkListActivity.poiAdapter.clear();
    sBookmarkListActivity.bookmarkList.setLoading(false);
  }

  /**
   * Returns the repository's full-data stream for one id; each item it emits becomes one row after
   * sorting.
   */
  private static Observable<PoiData> fetchPoi(String poiId) {
    return RepositoriesInjector.poiDataRepository().getFullPoi(poiId);
  }

  private static void openPoi(BookmarkListActivity sBookmarkListActivity, PoiData sPoiData) {
    PoiDetailActivity.start(sBookmarkListActivity, sPoiData.getPoiId(), sBookmarkListActivity.activeAppSection);
  }

  /**************************************************************************************************
   *
   * Click listeners
   *
   *************************************************************************************************/

  private static void onBackClicked(BookmarkListActivity sBookmarkListActivity, View sView) {
    // The back click is logged with the bookmarks screen label before finishing.
    ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_BOOKMARKS.label());
    sBookmarkListActivity.finish();
  }

  /**
   * Broadcasts a navigation reset carrying the program section's ordinal; this screen does not
   * finish itself here.
   */
  private static void onProgramSectionClicked(View sView) {
    BroadcastUtils.broadcast(new Intent(BaseActivity.ACTION_RESET_NAVIGATION)
      .putExtra(BaseActivity.EXTRA_SECTION, AppSection.PROGRAM.ordinal()));
  }

  /**************************************************************************************************
   *
   * Public control
   *
   *************************************************************************************************/

  public static void start(Context sContext, AppSection sSection) {
    // The section travels as its enum ordinal, so receivers must map it back by ordinal; a null
    // section leaves the extra out.
    Intent sIntent = com.bratero.android.utils.SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", sContext, BookmarkListActivity.class);
    if (sSection != null) {
      sIntent.putExtra(BaseActivity.EXTRA_SECTION, sSection.ordinal());
    }
    sIntent.setPackage(sContext.getPackageName());
    sContext.startActivity(sIntent);
  }

  /**************************************************************************************************
   *
   * Activity lifecycle
   *
   *************************************************************************************************/

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
    setContentView(R.layout.bookmark_list);

    // Pads the root by the top system window inset so content sits below the status bar.
    Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.bookmark_list_root));

    findViewById(R.id.bookmark_list_back).setOnClickListener(sView ->
      onBackClicked(BookmarkListActivity.this, sView));

    findViewById(R.id.bookmark_list_action).setOnClickListener(sView -> onProgramSectionClicked(sView));

    poiAdapter = new PoiAdapter(sPoiData ->
      openPoi(BookmarkListActivity.this, sPoiData));

    // The empty and loading views are attached before the first load so setLoading has views to
    // toggle.
    bookmarkList = findViewById(R.id.bookmark_list);
    bookmarkList.setEmptyView(findViewById(R.id.bookmark_list_empty));
    bookmarkList.setLoadingView(findViewById(R.id.bookmark_list_loading));
    bookmarkList.setLayoutManager(new LinearLayoutManager(BookmarkListActivity.this, RecyclerView.VERTICAL, false));
    bookmarkList.setHasFixedSize(true);
    bookmarkList.setAdapter(poiAdapter);

    // Runs only after the list and adapter are set up, since loadBookmarks calls setLoading on
    // bookmarkList and its results go into poiAdapter.
    loadBookmarks();

    // Registered after setup because a broadcast calls loadBookmarks, which needs bookmarkList and
    // poiAdapter.
    BroadcastUtils.register(BroadcastingBookmarksRepository.ACTION_BOOKMARKS_UPDATED, bookmarkUpdateReceiver);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(Logger.Level.DEBUG, TAG, "onDestroy");
    BroadcastUtils.unregister(bookmarkUpdateReceiver);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Sent on every resume, so returning from a detail screen counts as a new bookmarks screen
    // view.
    ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_BOOKMARKS);
  }
}
