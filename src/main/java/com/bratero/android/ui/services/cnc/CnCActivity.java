/*
 * Fetches the sale-point timetables from the click and collect API and looks up each one's POI in
 * the POI repository. It then hands the whole list to CnCRestaurantAdapter, which reports taps
 * back through OnCnCRestaurantClickedListener. onCreate must assign loading and restaurantAdapter
 * before loadRestaurants runs, since both result callbacks use them. A single failed lookup fails
 * the whole list.
 */
package com.bratero.android.ui.services.cnc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsCnCScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.tourdata.PoiData;
import com.bratero.android.core.injectors.ApiInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.util.List;

/**
 * Click and collect landing: the sale points that the click and collect API serves, in its order,
 * each shown with its POI. A row opens the POI, its order button the sale point's catalogue.
 */
public class CnCActivity extends SecondLevelNavigationAppBarActivity implements CnCRestaurantAdapter.OnCnCRestaurantClickedListener {

    private static final String TAG = CnCActivity.class.getSimpleName();

    private CnCRestaurantAdapter restaurantAdapter;
    private View loading;

    private void loadRestaurants() {
        Logger.log(Logger.Level.DEBUG, TAG, "loadRestaurants");
        loading.setVisibility(View.VISIBLE);
        // concatMap keeps the API's order by waiting for each POI before asking for the next.
        // take(1) makes each POI stream complete after its first value; without it, concatMap
        // would never move on and toList would never emit.
        ApiInjector.cncApi()
                .getAllRestaurantTimetables()
                .concatMap(timetable -> RepositoriesInjector.poiDataRepository().getFullPoi(timetable.poiId).take(1))
                .toList()
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::showRestaurants, this::onRestaurantsError);
    }

    private void showRestaurants(List<PoiData> restaurants) {
        loading.setVisibility(View.GONE);
        restaurantAdapter.update(restaurants);
    }

    private void onRestaurantsError(Throwable throwable) {
        Logger.logError(TAG, "loadRestaurants", throwable);
        loading.setVisibility(View.GONE);
        // The list is emptied rather than left as it was. The toast text is looked up under the
        // route.error key when the failure happens.
        restaurantAdapter.clear();
        Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_LONG).show();
    }

    /**
     * The section travels as its ordinal, so whoever reads the extra must map it back in the same
     * enum order. A null section adds no extra at all.
     */
    public static void start(@NonNull Context context, AppSection section) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        final Intent intent = new Intent(context, CnCActivity.class);
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onPoiOpened(String poiId) {
        // Passes the current section on, so the POI screen opens in the same section as this list.
        PoiDetailActivity.start(this, poiId, activeAppSection);
    }

    @Override
    public void onRestaurantOpened(String poiId, String cncId) {
        CnCProductListActivity.start(this, poiId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.cnc);
        // Sent on every onCreate, so a recreated activity reports the screen again.
        ManagerInjector.analyticsManager().send(AnalyticsCnCScreenName.ANALYTICS_CNC_LIST);

        // 2 selects the top side
        Insetter.builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.cnc_root));
        // The click is reported with this screen's label before the activity closes.
        findViewById(R.id.cnc_back).setOnClickListener(v -> {
            ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsCnCScreenName.ANALYTICS_CNC_LIST.label());
            finish();
        });

        loading = findViewById(R.id.cnc_salepoint_loading);
        restaurantAdapter = new CnCRestaurantAdapter(this);
        final RecyclerView recycler = findViewById(R.id.cnc_salepoint_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(restaurantAdapter);

        // Runs once per onCreate, so a recreated activity fetches the list again.
        loadRestaurants();
    }
}
