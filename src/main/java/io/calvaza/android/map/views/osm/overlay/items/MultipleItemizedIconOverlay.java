/*
 * Draws a list of osmdroid overlay items as icon markers and routes taps and long presses on them
 * to a gesture listener. The field keeps the list the caller passed, so addItem and removeItem
 * change that same list. The focus is held in a separate set. Both drawing and hit testing place
 * each marker through boundToHotspot, which rewrites the drawable's bounds, so a drawable's bounds
 * always reflect the last item it was placed for.
 */
package io.calvaza.android.map.views.osm.overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Marker overlay in which several items can have the focus at once. Focused items are drawn in
 * their focused state, above the others; the other items are drawn so that the first item of the
 * list ends on top.
 */
public class MultipleItemizedIconOverlay<Item extends OverlayItem> extends Overlay {

    /**
     * Returning true marks the gesture as handled: the search over later items stops, and
     * osmdroid's base handling doesn't get the event.
     */
    public interface OnItemGestureListener<T> {
        boolean onItemSingleTapUp(int index, T item);

        boolean onItemLongPress(int index, T item);
    }

    /**
     * Work done for the item at a hit index; returning false lets the hit search go on to the next
     * item.
     */
    public interface ActiveItem {
        boolean run(int index);
    }

    protected final List<Item> mItemList;
    protected final Drawable mDefaultMarker;
    protected OnItemGestureListener<Item> mOnItemGestureListener;

    /**
     * Insertion order decides the drawing order among focused items: the last one focused is drawn
     * last, and so ends on top.
     */
    private final Set<Item> focused = new LinkedHashSet<>();
    /**
     * Scratch point, overwritten with the projected screen coordinates of every item drawn or
     * hit-tested.
     */
    private final Point mCurScreenCoords = new Point();
    /**
     * Holds a marker's hotspot-relative bounds while they are shifted for drawing, so they can be
     * put back afterwards.
     */
    private final Rect mRect = new Rect();

    public MultipleItemizedIconOverlay(List<Item> list, OnItemGestureListener<Item> listener, Context context) {
        super();
        mItemList = list;
        mOnItemGestureListener = listener;
        // Fallback drawable for items that have no marker; all of them share it, so its bounds and
        // state are reset for each item.
        mDefaultMarker = ContextCompat.getDrawable(context, org.osmdroid.library.R.drawable.marker_default);
    }

    public int size() {
        return mItemList.size();
    }

    public final Item getItem(int position) {
        return mItemList.get(position);
    }

    public boolean addItem(Item item) {
        return mItemList.add(item);
    }

    /**
     * The item also leaves the focus, since drawing walks the focused set separately from the list
     * and would otherwise still paint it.
     */
    public boolean removeItem(Item item) {
        focused.remove(item);
        return mItemList.remove(item);
    }

    public void removeAllItems() {
        mItemList.clear();
        focused.clear();
    }

    /**
     * Gives the focus to the items given, and only to them; null or an empty collection clears it.
     */
    public void setFocus(Collection<Item> items) {
        // The given items need not be in the list: draw paints everything in this set whether or
        // not the list holds it.
        focused.clear();
        if (items != null) {
            focused.addAll(items);
        }
    }

    /**
     * A copy in focus order, so changing it doesn't change the focus.
     */
    public List<Item> getFocus() {
        return new ArrayList<>(focused);
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        // Walks backwards so index 0 is drawn last, on top of the other unfocused items; focused
        // ones wait for the second pass.
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            Item item = getItem(i);
            if (item != null && !focused.contains(item)) {
                drawItem(canvas, item, projection, 0);
            }
        }
        // Second pass, so focused items always cover unfocused ones.
        for (Item item : focused) {
            drawItem(canvas, item, projection, OverlayItem.ITEM_STATE_FOCUSED_MASK);
        }
    }

    /**
     * Draws the item's marker upright whatever the map's rotation, its hotspot on the item's point.
     */
    private void drawItem(Canvas canvas, Item item, Projection projection, int state) {
        Drawable marker = item.getMarker(state);
        if (marker == null) {
            marker = mDefaultMarker;
            // Only the shared default marker needs its state set here, so that it shows focused or
            // plain to match this item.
            OverlayItem.setState(marker, state);
        }
        projection.toPixels(item.getPoint(), mCurScreenCoords);
        // Bounds are first set around (0, 0); the shift to the screen point comes below.
        boundToHotspot(marker, item.getMarkerHotspot());
        int x = mCurScreenCoords.x;
        int y = mCurScreenCoords.y;
        canvas.save();
        // Counter-rotating by the map's orientation around the marker's point keeps the icon
        // upright on a rotated map.
        canvas.rotate(-projection.getOrientation(), x, y);
        // The hotspot bounds are shifted to the screen point only for this draw and restored after
        // it, because hit testing compares touch offsets against the unshifted bounds.
        marker.copyBounds(mRect);
        marker.setBounds(mRect.left + x, mRect.top + y, mRect.right + x, mRect.bottom + y);
        marker.draw(canvas);
        marker.setBounds(mRect);
        canvas.restore();
    }

    /**
     * Sets the marker's bounds around (0, 0) so that its hotspot lies there.
     */
    protected Drawable boundToHotspot(Drawable marker, OverlayItem.HotspotPlace hotspot) {
        // For a 20x30 marker with BOTTOM_CENTER, left is -10 and top is -30, giving bounds (-10,
        // -30, 10, 0), so the point sits at the bottom middle.
        int width = marker.getIntrinsicWidth();
        int height = marker.getIntrinsicHeight();
        int left;
        int top;
        // No hotspot falls back to BOTTOM_CENTER.
        if (hotspot == null) {
            hotspot = OverlayItem.HotspotPlace.BOTTOM_CENTER;
        }
        switch (hotspot) {
            case CENTER:
                // Integer division rounds toward zero: a width of 21 gives left -10 and right 11.
                left = -width / 2;
                top = -height / 2;
                break;
            case BOTTOM_CENTER:
                left = -width / 2;
                top = -height;
                break;
            case TOP_CENTER:
                left = -width / 2;
                top = 0;
                break;
            case RIGHT_CENTER:
                left = -width;
                top = -height / 2;
                break;
            case LEFT_CENTER:
                left = 0;
                top = -height / 2;
                break;
            case UPPER_RIGHT_CORNER:
                left = -width;
                top = 0;
                break;
            case LOWER_RIGHT_CORNER:
                left = -width;
                top = -height;
                break;
            case LOWER_LEFT_CORNER:
                left = 0;
                top = -height;
                break;
            // Every place not listed above puts the marker's top-left corner on the point.
            default:
                left = 0;
                top = 0;
        }
        marker.setBounds(left, top, left + width, top + height);
        return marker;
    }

    /**
     * Whether a touch at (hitX, hitY) from the item's point falls on its marker, bound to its
     * hotspot.
     */
    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        // Relies on boundToHotspot having just set the bounds: with (-10, -30, 10, 0), a touch 5
        // px left of and 12 px above the point arrives as (-5, -12) and hits.
        return marker.getBounds().contains(hitX, hitY);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        // A tap handled by an item consumes the event; otherwise osmdroid's base overlay gets it.
        return activateSelectedItems(event, mapView, index -> onSingleTapUpHelper(index, getItem(index), mapView))
                || super.onSingleTapConfirmed(event, mapView);
    }

    @Override
    public boolean onLongPress(MotionEvent event, MapView mapView) {
        return activateSelectedItems(event, mapView, index -> onLongPressHelper(index, getItem(index)))
                || super.onLongPress(event, mapView);
    }

    /**
     * A missing listener counts as not handled, so the search goes on to later items.
     */
    protected boolean onSingleTapUpHelper(int index, Item item, MapView mapView) {
        return mOnItemGestureListener != null && mOnItemGestureListener.onItemSingleTapUp(index, item);
    }

    protected boolean onLongPressHelper(int index, Item item) {
        return mOnItemGestureListener != null && mOnItemGestureListener.onItemLongPress(index, item);
    }

    private boolean activateSelectedItems(MotionEvent event, MapView mapView, ActiveItem task) {
        Projection projection = mapView.getProjection();
        // Searches in list order, so where markers overlap the lowest index wins, as index 0 is
        // also drawn on top of the unfocused items.
        for (int i = 0; i < mItemList.size(); i++) {
            Item item = getItem(i);
            if (item == null) {
                continue;
            }
            // Always uses the plain marker, even for focused items.
            Drawable marker = item.getMarker(0) == null ? mDefaultMarker : item.getMarker(0);
            boundToHotspot(marker, item.getMarkerHotspot());
            projection.toPixels(item.getPoint(), mCurScreenCoords);
            // The touch is made relative to the item's screen point to match bounds set around (0,
            // 0); a hit whose task returns false doesn't stop the loop.
            if (hitTest(item, marker, (int) event.getX() - mCurScreenCoords.x, (int) event.getY() - mCurScreenCoords.y)
                    && task.run(i)) {
                return true;
            }
        }
        return false;
    }
}
