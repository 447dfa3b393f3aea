/*
 * Shows a static, vertically scrolling list of every DisabledInfo entry and a back button.
 * onCreate() inflates the layout, offsets the root below the status bar, wires the back button and
 * installs a DisabledInfoAdapter. The screen-view analytics event is sent in onResume(), so each
 * return to the foreground counts again, while the back button sends a click event before
 * finishing.
 */
package com.bratero.android.ui.splash;

import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class DisabledInfoActivity extends SecondLevelNavigationActivity {
    private static final String TAG = DisabledInfoActivity.class.getSimpleName();

    private void handleBackClick(@NonNull final View view) {
        // Send Analytics while clicking on back
        ManagerInjector.analyticsManager()
            .send(AnalyticsClickName.ANALYTICS_CLICK_BACK, AnalyticsScreenName.ANALYTICS_SCREEN_DISABLED_INFO.label());

        finish();
    }

    /**
     * This method aims to create an Intent and start DisabledInfoActivity
     *
     * @param context represents Context
     */
    public static void start(@NonNull final Context context) {
        // The intent is built, logged and limited to the app's own package in a single expression;
        // it carries no extras.
        context.startActivity(SharedHelpers.loggedIntent(DEBUG, TAG, "start", context, DisabledInfoActivity.class).setPackage(context.getPackageName()));
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(DEBUG, TAG, "onCreate");

        setContentView(R.layout.disabled_info);

        // Apply windows insets (top side)
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.disabled_info_root));

        findViewById(R.id.disabled_info_back).setOnClickListener(this::handleBackClick);

        final RecyclerView rv = findViewById(R.id.disabled_info_list);

        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Safe to declare because the adapter's item count comes from a fixed enum and never
        // changes while the screen is shown.
        rv.setHasFixedSize(true);
        rv.setAdapter(new DisabledInfoAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Send Analytics while resume
        ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_DISABLED_INFO);
    }
}
