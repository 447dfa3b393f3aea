/*
 * Lists points of interest that offer live translation and opens a point's detail screen when one
 * is tapped. onCreate sets up the back button, a settings button shown only on stage builds, and a
 * stateful list with empty and loading views. It then loads the points from the repository, sorts
 * them and fills the adapter. Both outcomes of the load end the loading state, and onResume
 * reports a screen view each time the screen is shown.
 */
package com.bratero.android.ui.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ComparatorInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.StatefulRecyclerView;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.common.poi.PoiAdapter;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.user.UserSettingsActivity;
import com.bratero.android.utils.BuildUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class LiveTranslateListActivity extends SecondLevelNavigationAppBarActivity {

    private static final String TAG = LiveTranslateListActivity.class.getSimpleName();

    /**
     * Both are set in onCreate and used again from the load callbacks and from clearPoiList.
     */
    private PoiAdapter ltPoiAdapter;
    private StatefulRecyclerView ltPoiList;

    public static void start(Context context, @Nullable AppSection appSection) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent intent =
                new Intent(context, LiveTranslateListActivity.class);
        intent.setPackage(context.getPackageName());
        // The section is passed as its ordinal under BaseActivity.EXTRA_SECTION; with a null
        // section no extra is added.
        if (appSection != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, appSection.ordinal());
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.live_translate_list);

        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.live_translate_list_root));

        findViewById(R.id.live_translate_list_back)
                .setOnClickListener(v -> {
                    ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_LIST.label());
                    finish();
                });

        ImageView actionView = findViewById(R.id.live_translate_list_action);
        actionView.setOnClickListener(v -> UserSettingsActivity.start(this, activeAppSection));
        // BuildUtils.isStage() decides visibility, so other builds hide the settings entry point
        // entirely.
        actionView.setVisibility(BuildUtils.isStage() ? View.VISIBLE : View.GONE);

        // A tapped row opens the detail screen for that point and carries the currently active
        // section along.
        ltPoiAdapter = new PoiAdapter(data ->
                PoiDetailActivity.start(this, data.getPoiId(), activeAppSection)
        );

        ltPoiList = findViewById(R.id.live_translate_list);
        // The list gets its empty and loading views here; the setLoading(false) calls in both load
        // outcomes are what end the loading state.
        ltPoiList.setEmptyView(findViewById(R.id.live_translate_list_empty));
        ltPoiList.setLoadingView(findViewById(R.id.live_translate_list_loading));
        ltPoiList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        ltPoiList.setHasFixedSize(true);
        ltPoiList.setAdapter(ltPoiAdapter);

        // The points are sorted with the shared poi comparator before scheduling, so the adapter
        // receives them already ordered.
        RepositoriesInjector.poiDataRepository().getLiveTranslatePoiList().toSingle()
                .compose(ComparatorInjector.sortPoiDataWith(ComparatorInjector.poiDataComparator()))
                .compose(RxInjector.singleSchedulers())
                .subscribe(
                        data -> {
                            ltPoiAdapter.update(data);
                            ltPoiList.setLoading(false);
                        },
                        throwable -> ltPoiList.post(() -> clearPoiList())
                );
    }

    private void clearPoiList() {
        ltPoiAdapter.clear();
        ltPoiList.setLoading(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_LIST);
    }
}
