/*
 * Shows a full-screen, swipeable gallery of picture URLs passed in the launching intent, opened at
 * a chosen index. start() packs the list and the index into extras, and onCreate reads them back.
 * onCreate then sets up a ViewPager2 with a FULL-mode PoiCarrouselAdapter that has no click
 * listener, links a TabLayout to it as a page indicator, and jumps to the start page. The back
 * button closes the screen.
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
import com.bratero.android.ui.common.listeners.NoOpTabConfigurationStrategy;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.util.ArrayList;
import java.util.List;

public class PoiCarrouselActivity extends SecondLevelNavigationActivity {

    private static final String TAG = PoiCarrouselActivity.class.getSimpleName();
    /**
     * Extra keys are prefixed with the class's simple name, so they cannot collide with keys from
     * other screens.
     */
    private static final String EXTRA_PICTURES = TAG + ".EXTRA_PICTURES";
    private static final String EXTRA_INDEX = TAG + ".EXTRA_INDEX";

    private void onBackButtonClicked(View backButton) {
        finish();
    }

    public static void start(@NonNull final Context context, @NonNull final List<String> posters, final int index) {
        Intent intent = com.bratero.android.utils.SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, PoiCarrouselActivity.class);
        // putStringArrayListExtra needs an ArrayList, so any List implementation is wrapped in a
        // new one here.
        intent.putStringArrayListExtra(EXTRA_PICTURES, new ArrayList<>(posters));
        intent.putExtra(EXTRA_INDEX, index);
        // Setting the package limits this intent to components of the calling app.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        setContentView(R.layout.poi_carrousel);

        View backButton = findViewById(R.id.poi_carrousel_back);
        ViewPager2 pager = findViewById(R.id.poi_carrousel_pager);
        TabLayout pagerIndicator = findViewById(R.id.poi_carrousel_pager_indicator);

        // 2 = top side
        Insetter.builder().applySystemWindowInsetsToMargin(Side.TOP).applyToView(backButton);
        // Both the back button and the indicator get the top system-window inset added as a
        // margin, so they sit below the status bar.
        Insetter.builder()
                .applySystemWindowInsetsToMargin(Side.TOP)
                .applyToView(pagerIndicator);

        // start() always sets both extras, and the index falls back to 0 when its extra is absent.
        List<String> pictures=getIntent().getStringArrayListExtra(EXTRA_PICTURES);
        int startPosition = getIntent().getIntExtra(EXTRA_INDEX,0);

        backButton.setOnClickListener(v -> onBackButtonClicked(backButton));

        // One page on each side of the current one stays created, so its picture is already loaded
        // when the user swipes to it.
        pager.setOffscreenPageLimit(1);
        // FULL mode selects FullViewHolder, with its fitted image and touch handling, and the null
        // listener means picture clicks report to no one.
        pager.setAdapter( new PoiCarrouselAdapter(pictures, PoiCarrouselAdapter.LayoutMode.FULL, null));
        // The mediator creates one tab per adapter item, so the TabLayout acts as a dot per page,
        // and the no-op strategy leaves each tab unconfigured.
        new TabLayoutMediator(pagerIndicator,pager, NoOpTabConfigurationStrategy.noOpTabConfigurationStrategy()).attach();
        // This runs after setAdapter so the pager has items to move to, and false jumps straight
        // to the page without the scroll animation.
        pager.setCurrentItem(startPosition, false);

    }
}
