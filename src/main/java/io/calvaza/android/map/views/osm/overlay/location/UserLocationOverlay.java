/*
 * Shows the device location on the map using a location provider, accuracy settings and an icon
 * source all read from the CalvazaMap configuration. When an icon URI is set, a 1×1 placeholder is
 * drawn until the bitmap loads asynchronously, and then it replaces the arrow and its hotspot is
 * centred. Enabling and disabling location updates are passed on only when the configuration
 * allows the user location to be shown.
 */
package io.calvaza.android.map.views.osm.overlay.location;

import android.graphics.Bitmap;
import android.util.Log;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.map.CalvazaMap;
import io.calvaza.android.map.utils.ImageUtils;

import org.osmdroid.views.MapView;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

public class UserLocationOverlay extends MyLocationNewOverlay {

    /**
     * Holds the icon load while it is in flight; cleared after it completes or fails.
     */
    private Subscription subscription;

    public UserLocationOverlay(MapView mapView) {
        super(CalvazaMap.osmLocationProvider(), mapView);
        this.setAnimatedAccuracy(CalvazaMap.shouldAnimateAccuracy());
        this.setDrawAccuracyEnabled(CalvazaMap.shouldDisplayAccuracy());
        final Integer accuracyColor = CalvazaMap.accuracyColorProvider().get();
        // A null colour becomes 0, which as an Android ARGB colour is fully transparent.
        this.mCirclePaint.setColor(accuracyColor == null ? 0 : accuracyColor);

        final String uri = CalvazaMap.userIconUriProvider().get();
        if (StringUtils.isNotEmpty(uri)) {
            // Placeholder so a direction arrow exists before the remote icon arrives.
            final Bitmap dummy = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            setDirectionArrow(dummy, dummy);
            subscription = ImageUtils.loadBitmap(CalvazaMap.picasso(), uri)
                    .doAfterTerminate(new Action0() {
                        @Override
                        public void call() {
                            // Runs on both success and error, so the field is cleared in either
                            // case.
                            subscription = null;
                        }
                    }).subscribe(new Action1<Bitmap>() {
                        @Override
                        public void call(final Bitmap bitmap) {
                            setDirectionArrow(bitmap, bitmap);
                            // Centres the hotspot on the icon; a 48×48 bitmap gives (24,24), and
                            // odd sizes round down, so width 25 gives 12.
                            setPersonHotspot(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            Log.e("CalvazaMap", "cannot retrieve user location icon.", throwable);
                        }
                    });
        } else {
            final Bitmap dummy = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            setDirectionArrow(dummy, dummy);
            // With no icon configured, the 1×1 placeholder stays and is anchored at its corner.
            setPersonHotspot(0, 0);
        }
    }

    @Override
    public void disableMyLocation() {
        if (CalvazaMap.shouldDisplayUserLocation()) {
            super.disableMyLocation();
        }
    }

    @Override
    public boolean enableMyLocation() {
        // When user location display is off, nothing is started and false is returned.
        if (CalvazaMap.shouldDisplayUserLocation()) {
            return super.enableMyLocation();
        }
        return false;
    }

}
