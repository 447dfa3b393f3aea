/*
 * A package-private abstract Service that holds only shared constants. These are the intent action
 * names the live-translate screen uses to command LiveSubtitlesService (load, leave, reset tracks)
 * and to filter the state broadcasts it reacts to (starting, stopping, killing), plus two timing
 * values.
 */
package com.bratero.android.ui.livetranslate;

import android.app.Service;

import com.bratero.android.utils.SharedHelpers;

abstract class LiveService extends Service {
	private static final String TAG = "LiveService";

	/**
	 * Each action name is built through SharedHelpers.concat from the fixed prefix "LiveService"
	 * and its own suffix.
	 */
	public static final String ACTION_LOAD = SharedHelpers.concat("LiveService", ".ACTION_LOAD");
	public static final String ACTION_LEAVE = SharedHelpers.concat("LiveService", ".ACTION_LEAVE");
	public static final String ACTION_RESET_TRACKS = SharedHelpers.concat("LiveService", ".ACTION_RESET_TRACKS");
	public static final String ACTION_STARTING = SharedHelpers.concat("LiveService", ".ACTION_STARTING");
	public static final String ACTION_PAUSING = SharedHelpers.concat("LiveService", ".ACTION_PAUSING");
	public static final String ACTION_STOPPING = SharedHelpers.concat("LiveService", ".ACTION_STOPPING");
	public static final String ACTION_KILLING = SharedHelpers.concat("LiveService", ".ACTION_KILLING");

	public static final long FIX_THRESHOLD_IN_MILLIS = 500L;
	public static final long MIN_DURATION_BEFORE_FIX = 750L;
}
