/*
 * Shows the FAQ groups as an expandable list loaded from the POI data repository, with a loading
 * view that stays visible until the load succeeds or fails. Picking an item opens
 * FAQDetailActivity for that item and its parent and passes on the current app section. The
 * pending load is cancelled in onDestroy.
 */
package com.bratero.android.ui.services;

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
import com.bratero.android.core.data.navigation.faq.FAQGroup;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.util.List;

public class FAQActivity extends SecondLevelNavigationAppBarActivity {

  private static final String TAG = FAQActivity.class.getSimpleName();

  /**
   * Unsubscribes the FAQ load; set in onCreate and run in onDestroy.
   */
  private Runnable faqLoadCancel;

  public static void start(Context context, AppSection section) {
    Logger.log(Logger.Level.DEBUG, TAG, "start");
    Intent intent = new Intent(context, FAQActivity.class);

    // The section is stored as its enum ordinal; with a null section the extra is left out.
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

    setContentView(R.layout.faq);

    View root = findViewById(R.id.faq_root);
    // Pads the root by the top system window inset so the content clears the status bar.
    Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(root);

    findViewById(R.id.faq_back).setOnClickListener(this::onBackClicked);

    View loading = findViewById(R.id.faq_loading);
    loading.setVisibility(View.VISIBLE);

    RecyclerView list = findViewById(R.id.faq_list);
    list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

    // The method reference binds unsubscribe of the Subscription returned by subscribe, so running
    // it later cancels this exact load.
    faqLoadCancel = RepositoriesInjector.poiDataRepository()
        .getFaq()
        .compose(RxInjector.observableSchedulers())
        .subscribe(
            faqs -> onFaqLoaded(loading, list, faqs),
            error -> {
              // On failure the list never gets an adapter, so the screen is empty once the loading
              // view is hidden.
              Logger.log(Logger.Level.DEBUG, TAG, "getFaq failed");
              loading.setVisibility(View.GONE);
            })::unsubscribe;
  }

  @Override
  public void onDestroy() {
    // Cancelling before super.onDestroy stops a late result from touching the views of a finished
    // activity.
    if (faqLoadCancel != null) {
      faqLoadCancel.run();
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Sent on every resume, so coming back from a detail screen counts as another FAQ view.
    ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_FAQ);
  }

  private void onFaqLoaded(View loading, RecyclerView list, List<FAQGroup> groups) {
    loading.setVisibility(View.GONE);
    // The adapter reports item clicks through openFaqDetail.
    list.setAdapter(new FAQAdapter(groups, this::openFaqDetail));
  }

  private void openFaqDetail(String parentPoiId, String poiId) {
    // activeAppSection comes from the base activity and is passed on so the detail screen keeps
    // the same section.
    FAQDetailActivity.start(this, parentPoiId, poiId, activeAppSection);
  }

  private void onBackClicked(View back) {
    // Analytics
    ManagerInjector.analyticsManager()
        .send(
            AnalyticsClickName.ANALYTICS_CLICK_BACK,
            AnalyticsScreenName.ANALYTICS_SCREEN_FAQ.label());

    finish();
  }
}
