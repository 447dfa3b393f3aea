/*
 * Shows exactly one of two buttons, chosen from the map's tracking state, which is read again each
 * time the map is attached or touched. Map clicks and marker clicks fall through to the empty base
 * class.
 */
package io.calvaza.android.map.listeners;

import android.view.View;

import androidx.annotation.Nullable;

import io.calvaza.android.map.MapWrapperView;
import io.calvaza.android.utils.ViewUtils;

/**
 * Keeps the track and untrack buttons in step with the map: when the user moves the map, which stops the
 * following of the user's location, the track button shows again in place of the untrack one.
 */
public class TogglingLocateButtonMapListener extends NoOpMapWrapperListener {

    @Nullable
    private final View trackMeButton;
    @Nullable
    private final View untrackMeButton;

    public TogglingLocateButtonMapListener(@Nullable View trackMeButton, @Nullable View untrackMeButton) {
        this.trackMeButton = trackMeButton;
        this.untrackMeButton = untrackMeButton;
    }

    /**
     * Attaching sets the starting state, since no interaction has happened yet to trigger an
     * update.
     */
    @Override
    public void onMapAttached(MapWrapperView mapWrapperView) {
        update(mapWrapperView);
    }

    @Override
    public void onMapInteraction(MapWrapperView mapWrapperView) {
        update(mapWrapperView);
    }

    private void update(MapWrapperView mapWrapperView) {
        // The state is read from the view each time and never stored, so the buttons always follow
        // what the view reports at that moment.
        final boolean tracking = mapWrapperView.isTrackingUserLocation();
        // Tracking hides the track button and shows the untrack one; not tracking does the
        // reverse.
        ViewUtils.setVisibility(trackMeButton, tracking ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(untrackMeButton, tracking ? View.VISIBLE : View.GONE);
    }
}
