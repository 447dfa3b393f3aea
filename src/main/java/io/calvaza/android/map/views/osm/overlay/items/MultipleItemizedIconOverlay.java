package io.calvaza.android.map.views.osm.overlay.items;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import org.osmdroid.library.R;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay of item icons in which several items can hold the focus at once: focused items draw their icon in the
 * focused state. Taps and long presses on an item go to the {@link OnItemGestureListener} through the helpers,
 * which subclasses call after their own hit test.
 */
public class MultipleItemizedIconOverlay<Item extends OverlayItem> extends Overlay {

    public interface OnItemGestureListener<T> {
        boolean onItemSingleTapUp(int index, T item);

        boolean onItemLongPress(int index, T item);
    }

    protected interface ActiveItem {
        boolean run(int index);
    }

    protected final List<Item> mItemList;
    protected final Drawable mDefaultMarker;
    @Nullable
    private final OnItemGestureListener<Item> gestureListener;
    private final List<Item> focusedItems = new ArrayList<>();
    private final Point itemPoint = new Point();
    private final Rect markerRect = new Rect();

    public MultipleItemizedIconOverlay(List<Item> list, @Nullable OnItemGestureListener<Item> gestureListener, Context context) {
        super();
        this.mItemList = list;
        this.gestureListener = gestureListener;
        this.mDefaultMarker = ContextCompat.getDrawable(context, R.drawable.marker_default);
    }

    public void addItem(Item item) {
        mItemList.add(item);
    }

    public void removeAllItems() {
        mItemList.clear();
        focusedItems.clear();
    }

    /**
     * @param items the items that hold the focus from now on; null or empty: none.
     */
    public void setFocus(@Nullable List<Item> items) {
        focusedItems.clear();
        if (items != null) {
            focusedItems.addAll(items);
        }
    }

    public List<Item> getFocus() {
        return focusedItems;
    }

    protected Item getItem(int position) {
        return mItemList.get(position);
    }

    /**
     * Places the marker's bounds around (0, 0) so that the given hotspot of the icon is at (0, 0).
     */
    protected Drawable boundToHotspot(Drawable marker, OverlayItem.HotspotPlace hotspot) {
        final int width = marker.getIntrinsicWidth();
        final int height = marker.getIntrinsicHeight();
        int left;
        int top;
        switch (hotspot == null ? OverlayItem.HotspotPlace.BOTTOM_CENTER : hotspot) {
            case CENTER: left = -width / 2; top = -height / 2; break;
            case TOP_CENTER: left = -width / 2; top = 0; break;
            case RIGHT_CENTER: left = -width; top = -height / 2; break;
            case LEFT_CENTER: left = 0; top = -height / 2; break;
            case UPPER_RIGHT_CORNER: left = -width; top = 0; break;
            case LOWER_RIGHT_CORNER: left = -width; top = -height; break;
            case UPPER_LEFT_CORNER: left = 0; top = 0; break;
            case LOWER_LEFT_CORNER: left = 0; top = -height; break;
            case NONE: left = 0; top = 0; break;
            case BOTTOM_CENTER:
            default: left = -width / 2; top = -height; break;
        }
        marker.setBounds(left, top, left + width, top + height);
        return marker;
    }

    /**
     * Whether a touch at (hitX, hitY) from the item's position falls on its icon, placed by {@link #boundToHotspot}.
     */
    protected boolean hitTest(Item item, Drawable marker, int hitX, int hitY) {
        return marker.getBounds().contains(hitX, hitY);
    }

    protected boolean onSingleTapUpHelper(int index, Item item, MapView mapView) {
        return gestureListener != null && gestureListener.onItemSingleTapUp(index, item);
    }

    protected boolean onLongPressHelper(int index, Item item) {
        return gestureListener != null && gestureListener.onItemLongPress(index, item);
    }

    @Override
    public void draw(Canvas canvas, Projection projection) {
        if (!isEnabled()) {
            return;
        }
        final float orientation = projection.getOrientation();
        for (int i = mItemList.size() - 1; i >= 0; i--) {
            final Item item = mItemList.get(i);
            if (item == null || item.getPoint() == null) {
                continue;
            }
            final int state = focusedItems.contains(item) ? OverlayItem.ITEM_STATE_FOCUSED_MASK : 0;
            final Drawable marker = item.getMarker(state) == null ? mDefaultMarker : item.getMarker(state);
            if (marker == null) {
                continue;
            }
            OverlayItem.setState(marker, state);
            boundToHotspot(marker, item.getMarkerHotspot());
            projection.toPixels(item.getPoint(), itemPoint);
            markerRect.set(marker.getBounds());
            markerRect.offset(itemPoint.x, itemPoint.y);
            // Icons stay upright whatever the map's rotation.
            canvas.save();
            canvas.rotate(-orientation, itemPoint.x, itemPoint.y);
            marker.setBounds(markerRect);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onDetach(MapView mapView) {
        removeAllItems();
        super.onDetach(mapView);
    }
}
