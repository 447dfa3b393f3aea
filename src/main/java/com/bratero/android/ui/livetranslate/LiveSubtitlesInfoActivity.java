/*
 * Tutorial screen shown before the live-subtitles player. It pads its root below the status bar,
 * fills a vertical list from LiveTranslateInfoAdapter and offers back and continue buttons. Back
 * reports a click to analytics and closes the screen. Continue opens LiveSubtitlesActivity and
 * then finishes, so backing out of the player does not return to this tutorial.
 */
package com.bratero.android.ui.livetranslate;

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
import com.bratero.android.core.injectors.LiveTranslateInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

public class LiveSubtitlesInfoActivity extends SecondLevelNavigationActivity {
	private static final String TAG = "LiveSubtitlesInfoActivity";

	private void onBackClicked(@SuppressWarnings("unused") View v) {
		ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK,
												AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_SUBTITLE_TUTO.label());
		finish();
	}

	private void onActionClicked(@SuppressWarnings("unused") View v) {
		// The player is started before finish, so the new activity launches from this context
		// before the tutorial leaves the back stack.
		LiveSubtitlesActivity.start(this);
		finish();
	}

	public static void start(@NonNull Context context) {
		// setPackage limits the intent to this app's own package.
		context.startActivity(
			SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, LiveSubtitlesInfoActivity.class)
																.setPackage(context.getPackageName()));
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
		setContentView(R.layout.live_subtitles_info);

		// 2 = top side
		Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.live_subtitles_info_root));

		findViewById(R.id.live_subtitles_info_back).setOnClickListener(this::onBackClicked);
		findViewById(R.id.live_subtitles_info_action).setOnClickListener(this::onActionClicked);
		RecyclerView list = findViewById(R.id.live_subtitles_info_list);
		list.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		// setHasFixedSize tells RecyclerView that adapter changes won't change the list's own
		// size, so it can skip re-measuring the list on such changes.
		list.setHasFixedSize(true);
		list.setAdapter(new LiveTranslateInfoAdapter(true));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Screen-view analytics is sent on every resume, not only on creation, tagged with the POI
		// id from the live-translate repository.
		ManagerInjector.analyticsManager().send(AnalyticsScreenName.ANALYTICS_SCREEN_LIVE_TRANSLATE_SUBTITLE_TUTO,
												LiveTranslateInjector.liveTranslateRepository().getPoiId());
	}
}
