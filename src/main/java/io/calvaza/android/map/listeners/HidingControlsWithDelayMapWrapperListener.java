/*
 * Hides the map controls a fixed delay after the map is attached, unless an interaction cancels it
 * first. onMapAttached stores the view and posts this Runnable on the Handler. onMapInteraction or
 * cancel removes the pending post, and run hides the controls and drops the view.
 */
package io.calvaza.android.map.listeners;

import android.os.Handler;

import androidx.annotation.NonNull;

import io.calvaza.android.map.MapWrapperView;

public class HidingControlsWithDelayMapWrapperListener extends NoOpMapWrapperListener implements Runnable {

    private final long delay;
    @NonNull
    private final Handler handler = new Handler();
    private MapWrapperView wrapper;


    public HidingControlsWithDelayMapWrapperListener(long delay) {
        this.delay = delay;
    }

    public static HidingControlsWithDelayMapWrapperListener hidingControlsMapWrapperListener(long delay) {
        return new HidingControlsWithDelayMapWrapperListener(delay);
    }

    public void cancel() {
        handler.removeCallbacks(this);
    }

    @Override
    public void onMapAttached(MapWrapperView wrapper) {
        this.wrapper = wrapper;
        // Each attach posts another hide after delay milliseconds; an earlier pending hide is
        // removed first.
        cancel();
        handler.postDelayed(this, delay);
    }

    @Override
    public void onMapInteraction(MapWrapperView view) {
        cancel();
    }

    @Override
    public void run() {
        wrapper.hideControls();
        // Clearing the reference keeps the view from being held after the controls are hidden.
        wrapper = null;
    }
}
