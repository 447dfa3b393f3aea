package com.bratero.android.ui.livetranslate;

import android.app.Service;

import com.microsoft.clarity.o.a;

/**
 * Holds the action names shared by the live services and LiveSubtitlesActivity. The activity
 * compares incoming actions with equals, so both sides must use these constants.
 */
abstract class LiveService extends Service {
	private static final String TAG = "LiveService";

	public static final String ACTION_LOAD = a.m("LiveService", ".ACTION_LOAD");
	public static final String ACTION_LEAVE = a.m("LiveService", ".ACTION_LEAVE");
	public static final String ACTION_RESET_TRACKS = a.m("LiveService", ".ACTION_RESET_TRACKS");
	public static final String ACTION_STARTING = a.m("LiveService", ".ACTION_STARTING");
	public static final String ACTION_PAUSING = a.m("LiveService", ".ACTION_PAUSING");
	public static final String ACTION_STOPPING = a.m("LiveService", ".ACTION_STOPPING");
	public static final String ACTION_KILLING = a.m("LiveService", ".ACTION_KILLING");

	public static final long FIX_THRESHOLD_IN_MILLIS = 500L;
	public static final long MIN_DURATION_BEFORE_FIX = 750L;
}
