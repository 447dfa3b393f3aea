/*
 * Shows a list of image URIs as swipeable pages. start packs the URIs into the launching intent,
 * and onCreate reads them back into a ViewPager2 adapter. It also links a tab indicator to the
 * pager and wires a back button that reports to analytics before closing.
 */
package com.bratero.android.ui.poi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.util.ArrayList;
import java.util.List;

public class RestaurantMenuActivity extends SecondLevelNavigationActivity {

    private static final String TAG = RestaurantMenuActivity.class.getSimpleName();

    /**
     * Extra key shared by start, which writes it, and onCreate, which reads it.
     */
    private static final String EXTRA_URIS = TAG + ".EXTRA_URIS";

    public static void start(@NonNull Context context, List<String> uris) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        Intent intent = new Intent(context, RestaurantMenuActivity.class);
        // Copied into an ArrayList because the extra needs that type, whatever List the caller
        // passed.
        intent.putStringArrayListExtra(EXTRA_URIS, new ArrayList<>(uris));
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.restaurant_menu);

        // Pads the root's top by the system-window inset so the content clears the status bar.
        Insetter.builder()
                .applySystemWindowInsetsToPadding(Side.TOP)
                .applyToView(findViewById(R.id.restaurant_menu_root));

        findViewById(R.id.restaurant_menu_back).setOnClickListener(v -> {
            ManagerInjector.analyticsManager().send(
                    AnalyticsClickName.ANALYTICS_CLICK_BACK,
                    AnalyticsScreenName.ANALYTICS_SCREEN_RESTAURANT_MENU.label()
            );
            finish();
        });
        final ViewPager2 viewPager = findViewById(R.id.restaurant_menu_pager);
        final TabLayout indicatorView = findViewById(R.id.restaurant_menu_indicator);
        // A missing extra yields null here, which the adapter's addAll would reject with an
        // exception.
        viewPager.setAdapter(new RestaurantMenuAdapter(getIntent().getStringArrayListExtra(EXTRA_URIS)));
        // One untitled tab per page is kept in step with swiping, so the tab row acts only as a
        // position indicator.
        new TabLayoutMediator(indicatorView, viewPager, (tab, position) -> {
            // Nothing to do here.
        }).attach();
        // Shown only with more than one page; otherwise INVISIBLE rather than GONE, so the indicator
        // still takes its layout space.
        indicatorView.setVisibility(viewPager.getAdapter().getItemCount() > 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
