/*
 * Hit-tests taps and long presses against overlay items so that markers can still be picked when
 * the map is rotated. Both gesture handlers pass a callback to one shared loop that projects each
 * item to screen pixels, turns the touch point about that item by the map's orientation, and tests
 * the offset against the item's marker. The first item whose callback returns true consumes the
 * event; otherwise the superclass handles it. The loop writes each item's pixel position into one
 * shared Point that the instance reuses across calls.
 */
package io.calvaza.android.map.views.osm.overlay.items;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.List;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.OverlayItem;

public class SupportingRotationItemizedIconOverlay<Item extends OverlayItem> extends MultipleItemizedIconOverlay<Item> {

    /**
     * Kept so the callbacks can check for null; when null, no item hit is consumed here and the
     * gesture always falls through to the superclass.
     */
    private final OnItemGestureListener<Item> listener;
    /**
     * Reused output buffer for each item's projected pixel position, overwritten once per item on
     * every pass.
     */
    private final Point mItemPoint = new Point();

    public SupportingRotationItemizedIconOverlay(List<Item> aList, OnItemGestureListener<Item> onItemGestureListener, Context aContext) {
        super(aList, onItemGestureListener, aContext);
        listener = onItemGestureListener;
    }

    @Override
    public boolean onLongPress(final MotionEvent event, final MapView mapView) {
        // The rotation-aware search runs first; the superclass runs only when no item callback
        // returned true.
        return activateSelectedItems(event, mapView, new ActiveItem() {
            @Override
            public boolean run(final int index) {
                if (listener == null) {
                    return false;
                } else {
                    return onLongPressHelper(index, getItem(index));
                }
            }

        }) || super.onLongPress(event, mapView);
    }

    @Override
    public boolean onSingleTapConfirmed(final MotionEvent event, final MapView mapView) {
        return activateSelectedItems(event, mapView, new ActiveItem() {
            @Override
            public boolean run(final int index) {
                if (listener == null) {
                    return false;
                } else {
                    return onSingleTapUpHelper(index, getItem(index), mapView);
                }
            }

        }) || super.onSingleTapConfirmed(event, mapView);
    }

    /**
     * Returns true as soon as a hit item's task returns true, so with overlapping markers the
     * lowest index in the item list wins.
     */
    private boolean activateSelectedItems(final MotionEvent event, final MapView mapView, final ActiveItem task) {
        final Projection pj = mapView.getProjection();
        final double rotationRad = Math.toRadians(mapView.getMapOrientation());

        for (int i = 0; i < this.mItemList.size(); ++i) {
            final Item item = getItem(i);
            if (item == null) {
                continue;
            }

            // Get the Projection (to find out pixel location) of the item
            // display
            pj.toPixels(item.getPoint(), mItemPoint);

            // Get the point of the event in the same space as the item
            // coordinates.
            // We rotate the Item coordinates to take into account the
            // rotation of the MapView
            Point touchPoint = new Point((int) event.getX(), (int) event.getY());
            touchPoint = rotatedPoint(mItemPoint, touchPoint, rotationRad);

            // Falls back to the overlay's default drawable when the item has no marker for state
            // 0.
            final Drawable marker = (item.getMarker(0) == null) ? this.mDefaultMarker : item.getMarker(0);
            // Positions the marker's bounds around its hotspot so the offset below can be tested
            // against them.
            boundToHotspot(marker, item.getMarkerHotspot());

            // Offset of the touch point relative to the item position
            final int offsetX = touchPoint.x - mItemPoint.x;
            final int offsetY = touchPoint.y - mItemPoint.y;

            if (hitTest(item, marker, offsetX, offsetY)) {
                if (task.run(i)) {
                    return true;
                }
            }
        }

        // nothing found
        return false;

    }

    /**
     * Standard 2D rotation of eventPoint about origin by angle radians; casts truncate toward
     * zero. Example: origin (0,0), event (10,0), angle π/2 gives (0,10).
     */
    private Point rotatedPoint(final Point origin, final Point eventPoint, final double angle) {
        final Point res = new Point((int) ((eventPoint.x - origin.x) * Math.cos(angle) - (eventPoint.y - origin.y) * Math.sin(angle) + origin.x), (int) ((eventPoint.x - origin.x)
                * Math.sin(angle) + (eventPoint.y - origin.y) * Math.cos(angle) + origin.y));

        return res;
    }
}
