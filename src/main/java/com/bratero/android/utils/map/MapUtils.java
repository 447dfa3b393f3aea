/*
 * Map helpers for a fixed area set by two configured corner points. The module reads a single user
 * location from the location provider, checks it against that area and bounds the wait with a
 * timeout. It also holds bounds and in-area checks, straight-line distance, an icon for each route
 * sign code, and a toast chosen from the error type. The errors userLocation can emit, such as
 * OutOfMapRangeException and TimeoutException, are the ones handleMapError tells apart.
 */
package com.bratero.android.utils.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.widget.Toast;

import com.bratero.android.PdfConfig;
import com.bratero.android.R;
import com.bratero.android.core.data.api.ApiException;
import com.bratero.android.core.providers.location.RxLocationCallback;
import com.bratero.android.core.providers.location.RxLocationProvider;

import io.calvaza.android.ui.CalvazaUi;
import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.subscriptions.Subscriptions;

public class MapUtils {

    /**
     * Seconds userLocation waits for a fix before failing with a TimeoutException.
     */
    private static final int GPS_TIMEOUT_IN_SECONDS = 8;

    /**
     * Lazy: location updates begin only when the Single is subscribed, and each subscription
     * starts its own provider.
     */
    private static Single<Location> getUserLocation() {
        return Single.create(singleSubscriber -> startLocationUpdates(singleSubscriber));
    }

    /**
     * The first location the provider reports completes the Single as its success value.
     */
    private static void startLocationUpdates(SingleSubscriber<? super Location> singleSubscriber) {
        RxLocationProvider provider = RxLocationProvider.Builder.rxLocationProvider(ApplicationInjector.applicationContext())
                .withCallback(new RxLocationCallback() {
                    @Override
                    public void onLocationChange(Location location) {
                        singleSubscriber.onSuccess(location);
                    }
                })
                .withIntervals(5000L, 2000L)
                .build();
        // The updates stop once the Single has its location, fails or is unsubscribed.
        singleSubscriber.add(Subscriptions.create(provider::stop));
        // The stop hook is added before start, so even a location delivered during start still
        // stops the provider.
        provider.start();
    }

    /**
     * Box spanning the same two configured corners that isWithinBounds compares against.
     */
    public static BoundingBox mapBounds() {
        return BoundingBox.fromGeoPoints(Arrays.asList(PdfConfig.Map.MAP_NORTH_EAST, PdfConfig.Map.MAP_SOUTH_WEST));
    }

    /**
     * Location.distanceTo gives a float in meters; the cast truncates toward zero, so 152.9
     * becomes 152.
     */
    public static long distanceInMetersBetween(Location startPoint, Location endPoint) {
        return (long) startPoint.distanceTo(endPoint);
    }

    /**
     * Only the first fix is tested, because the source is a Single. A fix outside the area is
     * filtered out, leaving the stream empty, and switchIfEmpty turns that into
     * OutOfMapRangeException at once rather than waiting for a later fix. If no fix arrives within
     * 8 seconds, the timeout fails with TimeoutException.
     */
    public static Single<Location> userLocation() {
        return MapUtils.getUserLocation()
                .toObservable()
                .filter(MapUtils::isWithinBounds)
                .switchIfEmpty(Observable.error(new OutOfMapRangeException()))
                .timeout(MapUtils.GPS_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)
                .toSingle();
    }

    /**
     * Codes 0 to 4, 7, 8, -1 to -3, -7, -8 and -98 each have their own drawable. Any other code,
     * such as 5 or -4, gets the course icon.
     */
    public static Drawable getDrawableFromRouteSign(Context context, int routeSign) {
        if (routeSign == 0)
            return context.getDrawable(R.drawable.ic_direction_0);
        else if (routeSign == 1)
            return context.getDrawable(R.drawable.ic_direction_1);
        else if (routeSign == 2)
            return context.getDrawable(R.drawable.ic_direction_2);
        else if (routeSign == 3)
            return context.getDrawable(R.drawable.ic_direction_3);
        else if (routeSign == 4)
            return context.getDrawable(R.drawable.ic_direction_4);
        else if (routeSign == 7)
            return context.getDrawable(R.drawable.ic_direction_7);
        else if (routeSign == 8)
            return context.getDrawable(R.drawable.ic_direction_8);
        else if (routeSign == -98)
            return context.getDrawable(R.drawable.ic_direction_minus_98);
        else if (routeSign == -1)
            return context.getDrawable(R.drawable.ic_direction_minus_1);
        else if (routeSign == -2)
            return context.getDrawable(R.drawable.ic_direction_minus_2);
        else if (routeSign == -3)
            return context.getDrawable(R.drawable.ic_direction_minus_3);
        else if (routeSign == -7)
            return context.getDrawable(R.drawable.ic_direction_minus_7);
        else if (routeSign == -8)
            return context.getDrawable(R.drawable.ic_direction_minus_8);

        else
            return context.getDrawable(R.drawable.ic_course);
    }

    /**
     * Defers to the latitude/longitude check.
     */
    public static boolean isWithinBounds(final Location location) {
        return isWithinBounds(location.getLatitude(), location.getLongitude());
    }

    public static boolean isWithinBounds(GeoPoint geoPoint) {
        return isWithinBounds(geoPoint.getLatitude(), geoPoint.getLongitude());
    }

    /**
     * Comparisons are strict, so a point exactly on a border counts as outside. For example, a
     * latitude equal to the south-west corner's latitude returns false.
     */
    public static boolean isWithinBounds(double latitude, double longitude) {
        return latitude > PdfConfig.Map.MAP_SOUTH_WEST.getLatitude() // border south
                && latitude < PdfConfig.Map.MAP_NORTH_EAST.getLatitude() // border north
                && longitude > PdfConfig.Map.MAP_SOUTH_WEST.getLongitude() // border west
                && longitude < PdfConfig.Map.MAP_NORTH_EAST.getLongitude(); // border east
    }

    /**
     * Blocks the calling thread for up to the 8-second timeout and, on failure, throws instead of
     * returning a location.
     */
    public static Location userLocationBlocking() {
        return MapUtils.userLocation().toBlocking().value();
    }


    /**
     * Each error type is tested in order and the first match picks the text key; any other type
     * keeps route.error. A timeout from userLocation shows the location authorization text.
     */
    public static void handleMapError(Context context, Throwable throwable) {
        String textKey = "route.error";

        if (throwable instanceof OutOfMapRangeException) {
            textKey = "route.out-of-bounds";
        } else if (throwable instanceof TimeoutException) {
            textKey = "location.authorization.denied";
        } else if (throwable instanceof ApiException) {
            textKey = "route.error";
        } else if (throwable instanceof IOException) {
            textKey = "error.connection.text";
        }

        // The key is resolved to display text through the CalvazaUi retriever, then shown as a
        // short toast.
        Toast.makeText(context, CalvazaUi.calvazaUiRetriever().getText(textKey), Toast.LENGTH_SHORT).show();
    }

}
