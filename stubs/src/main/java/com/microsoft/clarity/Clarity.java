package com.microsoft.clarity;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Microsoft Clarity session-recording SDK, which no registry here serves. It
 * records and sends nothing: it only holds whether recording is initialised and paused, so that
 * the app's consent handling can switch it. Only the first {@link #initialize} takes effect.
 */
public final class Clarity {
    private static final String TAG = "Clarity";
    private static ClarityConfig config;
    private static boolean paused;

    private Clarity() {
    }

    public static synchronized boolean initialize(Context context, ClarityConfig clarityConfig) {
        if (config != null) {
            return false;
        }
        config = clarityConfig;
        paused = false;
        Log.d(TAG, "initialized for project " + clarityConfig.projectId);
        return true;
    }

    public static synchronized boolean pause() {
        paused = config != null;
        Log.d(TAG, paused ? "paused" : "pause ignored: not initialized");
        return paused;
    }

    public static synchronized boolean resume() {
        if (config == null) {
            Log.d(TAG, "resume ignored: not initialized");
            return false;
        }
        paused = false;
        Log.d(TAG, "resumed");
        return true;
    }
}
