/*
 * Listens to sensor orientation readings in degrees and reports a coarse screen orientation only
 * when the device is close to an upright or sideways pose. A Builder collects the context and an
 * optional listener. start resets the stored orientation and enables sensor callbacks; stop
 * disables them and resets it again. A reading near 0/360 selects portrait and one near 90 or 270
 * selects SCREEN_ORIENTATION_SENSOR. The listener is called only when that choice differs from the
 * stored one, and readings in between keep the last value.
 */
package com.bratero.android.ui.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.log.Logger;

/**
 * Lightweight manager to only notify orientation changes when the device is within
 * {@link #THRESHOLD_DEGREE} degrees of a portrait or landscape position
 */
public class ThresholdOrientationManager extends OrientationEventListener {

    private static final String TAG = ThresholdOrientationManager.class.getSimpleName();

    /**
     * The bound is strict: 80 and 100 are excluded, while 81 and 99 count as landscape.
     */
    private static final int THRESHOLD_DEGREE = 10;

    public static class Builder {

        @NonNull
        private final Context context;
        @Nullable
        private OnOrientationUpdated listener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public static Builder thresholdOrientationManager(@NonNull Context context) {
            return new Builder(context);
        }

        public ThresholdOrientationManager build() {
            return new ThresholdOrientationManager(this);
        }

        public Builder withListener(@Nullable OnOrientationUpdated listener) {
            this.listener = listener;
            return this;
        }
    }

    public interface OnOrientationUpdated {
        void onOrientationUpdated(int orientation);
    }

    @Nullable
    private final OnOrientationUpdated listener;
    /**
     * Stays UNSPECIFIED until the first qualifying reading after start, and returns to it after
     * stop.
     */
    private int currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public ThresholdOrientationManager(Builder builder) {
        super(builder.context);
        Logger.log(Logger.Level.DEBUG, TAG, "ThresholdOrientationManager");
        listener = builder.listener;
    }

    private void notifyOrientationUpdate() {
        if (listener != null) {
            listener.onOrientationUpdated(currentScreenOrientation);
        }
    }

    public int getCurrentScreenOrientation() {
        return currentScreenOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Example: a reading of 265 gives |265 - 270| = 5 < 10, so landscape; 75 gives 15 from 90,
        // so neither. The unknown reading lies far from both targets, so no guard is needed here.
        boolean isLandscape =
                Math.abs(orientation - 90) < THRESHOLD_DEGREE ||
                Math.abs(orientation - 270) < THRESHOLD_DEGREE;
        // A device lying flat reports ORIENTATION_UNKNOWN, which is neither target. Portrait sits
        // at both ends of the 0-359 range.
        boolean isPortrait = orientation != ORIENTATION_UNKNOWN
                && (orientation < THRESHOLD_DEGREE || 360 - orientation < THRESHOLD_DEGREE);
        // Landscape maps to SCREEN_ORIENTATION_SENSOR rather than a fixed landscape value.
        // Comparing with the stored value suppresses repeat notifications while the device stays
        // in the same band.
        if (isLandscape && currentScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            Logger.log(Logger.Level.DEBUG, TAG, "Switching to landscape");
            currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            notifyOrientationUpdate();
        } else if (isPortrait && currentScreenOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            Logger.log(Logger.Level.DEBUG, TAG, "Switching to portrait");
            currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            notifyOrientationUpdate();
        }
    }

    public void start() {
        Logger.log(Logger.Level.DEBUG, TAG, "start");
        // Resetting before enabling ensures the first qualifying reading notifies, even if it
        // matches the value left from a previous session.
        currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        enable();
    }

    public void stop() {
        Logger.log(Logger.Level.DEBUG, TAG, "stop");
        // The listener is not told about the reset below; only sensor-driven changes reach it.
        disable();
        currentScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
