/*
 * Extends osmdroid's location overlay to ease the accuracy circle: each draw moves the drawn
 * radius a fifth of the way toward the fix's accuracy and asks for another frame until the two are
 * close.
 */
package io.calvaza.android.map.views.osm.overlay.location;

import android.graphics.Canvas;
import android.location.Location;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

/**
 * The user-location overlay of osmdroid whose accuracy circle can grow or shrink smoothly to each new accuracy
 * instead of jumping to it.
 */
public class MyLocationNewOverlay extends org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay {

    /** Part of the remaining distance to the new accuracy covered at each frame. */
    private static final float ANIMATION_STEP = 0.2f;

    private final MapView mapView;
    private boolean animatedAccuracy;
    /**
     * -1 marks that nothing has been drawn yet, so the first fix is drawn at its own accuracy with
     * no easing.
     */
    private float drawnAccuracy = -1;

    public MyLocationNewOverlay(IMyLocationProvider myLocationProvider, MapView mapView) {
        super(myLocationProvider, mapView);
        this.mapView = mapView;
    }

    public void setAnimatedAccuracy(boolean animatedAccuracy) {
        this.animatedAccuracy = animatedAccuracy;
    }

    @Override
    protected void drawMyLocation(Canvas canvas, Projection projection, Location lastFix) {
        // With easing off, or with no accuracy in the fix, the base class draws as usual and
        // drawnAccuracy keeps its last value.
        if (!animatedAccuracy || !lastFix.hasAccuracy()) {
            super.drawMyLocation(canvas, projection, lastFix);
            return;
        }
        final float target = lastFix.getAccuracy();
        // Easing from 50 toward 10 gives 50 + (10 - 50) * 0.2 = 42, then 35.6, then 30.48, and so
        // on.
        drawnAccuracy = drawnAccuracy < 0 ? target : drawnAccuracy + (target - drawnAccuracy) * ANIMATION_STEP;
        // Within half a metre it snaps to the target and stops requesting frames, which ends the
        // redraw loop.
        if (Math.abs(target - drawnAccuracy) < 0.5f) {
            drawnAccuracy = target;
        } else {
            mapView.postInvalidate();
        }
        // A copy carries the eased radius, so the fix handed in keeps its real accuracy.
        final Location drawn = new Location(lastFix);
        drawn.setAccuracy(drawnAccuracy);
        super.drawMyLocation(canvas, projection, drawn);
    }
}
