/*
 * An osmdroid overlay item whose marker icon is loaded asynchronously. load fetches a normal and a
 * focused bitmap, merges them into one focusable drawable and hands that drawable to loadMarker,
 * which may fade it in. The item keeps the current load subscription and the current fade
 * animator, so a new call can cancel the previous one. Both start as no-op placeholders and so are
 * never null. The map view is passed in so it can be redrawn as the icon arrives and as it
 * animates.
 */
package io.calvaza.android.map.views.osm.overlay;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;

import io.calvaza.android.map.CalvazaMap;
import io.calvaza.android.map.models.MarkerIcon;
import com.bratero.android.utils.async.NoOpSubscription;
import io.calvaza.android.map.utils.ImageUtils;
import io.calvaza.android.map.views.osm.AbsOsmMapView;

import org.jetbrains.annotations.NotNull;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func2;

public class MarkerOverlayItem extends OverlayItem {

    /**
     * Holds the most recent icon load and is replaced on each call to load.
     */
    @NotNull
    private Subscription subscription;

    @NotNull
    private ObjectAnimator markerAnimator;

    public MarkerOverlayItem(String title, String snippet, String uid, IGeoPoint point) {
        super(title, snippet, uid, point);
        subscription = new NoOpSubscription();
        markerAnimator = new ObjectAnimator();
    }

    public void load(final AbsOsmMapView mapView, MarkerIcon normal, MarkerIcon selected) {
        final Resources resources = mapView.getResources();
        final Picasso picasso = CalvazaMap.picasso();

        // Drops any earlier load that is still running, so an older icon cannot arrive after a
        // newer one and replace it.
        subscription.unsubscribe();
        // zipWith builds the drawable only after both bitmaps arrive. If either load fails, the
        // error handler runs and nothing changes.
        // The focused icon is optional: a marker without one keeps its default icon when focused.
        final MarkerIcon focused = selected == null ? normal : selected;
        subscription = ImageUtils.loadMarkerIcon(resources, picasso, normal)
            .zipWith(ImageUtils.loadMarkerIcon(resources, picasso, focused),
                new Func2<Bitmap, Bitmap, Drawable>() {
                    @Override
                    public Drawable call(Bitmap normalBitmap, Bitmap selectedBitmap) {
                        return ImageUtils.focusableDrawableWith(resources, normalBitmap, selectedBitmap);
                    }
                }).subscribe(new Action1<Drawable>() {
                @Override
                public void call(Drawable drawable) {
                    loadMarker(mapView, drawable);
                    // The fade path also invalidates on each frame, but without a fade this call
                    // is the only redraw after the marker changes.
                    mapView.invalidate();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // loading failures are ignored, the current marker is kept
                }
            });
    }

    public void loadMarker(final AbsOsmMapView mapView, Drawable markerDrawable) {
        // A duration of zero or less sets the marker at once, with no animation.
        int fadeInDuration = CalvazaMap.markerFadeInDuration();

        if (fadeInDuration > 0) {
            // With fading on, a null drawable leaves the current marker in place; without fading,
            // null is handed to setMarker as is.
            if (markerDrawable != null) {
                // The icon starts fully transparent and the animator raises its alpha from 0 to
                // 255 over fadeInDuration milliseconds, e.g. 300.
                markerDrawable.setAlpha(0);
                setMarker(markerDrawable);

                // Stops the previous fade so it no longer redraws the map for an icon that has
                // since been replaced.
                markerAnimator.cancel();
                markerAnimator = ObjectAnimator.ofInt(markerDrawable, "alpha", 255).setDuration(fadeInDuration);
                markerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Changing the drawable's alpha does not redraw the map by itself, so each
                        // animation frame requests a redraw.
                        mapView.invalidate();
                    }
                });
                markerAnimator.start();
            }
        } else setMarker(markerDrawable);
    }
}
