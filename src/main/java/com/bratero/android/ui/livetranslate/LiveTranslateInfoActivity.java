/*
 * Shows an introductory screen for live translation: a vertical list of LiveTranslateInfo entries,
 * a back button, and an action button that opens LiveTranslateActivity. start launches the screen.
 * onCreate wires up the layout, insets, buttons and adapter. onResume reports a screen view to
 * analytics each time the screen comes back to the foreground.
 */
package com.bratero.android.ui.livetranslate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class LiveTranslateInfoActivity extends SecondLevelNavigationActivity {

    private static final String TAG = LiveTranslateInfoActivity.class.getSimpleName();

    /**
     * Restricting the intent to the app's own package keeps the launch inside this application.
     */
    public static void start(@NonNull Context context) {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        context.startActivity(
                new Intent(context, LiveTranslateInfoActivity.class)
                        .setPackage(context.getPackageName())
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.live_translate_info);

        // Pads the root by the top system inset so content is not drawn under the status bar.
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.live_translate_info_root));

        findViewById(R.id.live_translate_info_back)
                .setOnClickListener(v -> {
                    // The click event carries the tutorial screen's label so the back tap is
                    // attributed to this screen.
                    ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_TUTO.label());
                    finish();
                });

        findViewById(R.id.live_translate_info_action)
                .setOnClickListener(v -> {
                    // Finishing after the launch removes this screen from the back stack, so going
                    // back from the live translate screen does not return here.
                    LiveTranslateActivity.start(this);
                    finish();
                });

        RecyclerView liveTranslateInfoListView = findViewById(R.id.live_translate_info_list);
        liveTranslateInfoListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        liveTranslateInfoListView.setHasFixedSize(true);

        // Passing false keeps AUDIO and WAIT and drops WAIT_SUBTITLES.
        liveTranslateInfoListView.setAdapter(new LiveTranslateInfoAdapter(false));
    }

    @Override
    public void onResume() {
        super.onResume();
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_TUTO, LiveTranslateInjector.liveTranslateRepository().getPoiId());
    }
}
