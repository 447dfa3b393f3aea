/*
 * Robolectric swaps LocationServices' static factories for these methods, so each fused location
 * client and settings client the app gets is a dynamic proxy over the platform LocationManager's
 * GPS provider. A location request registers a LocationListener that wraps each GPS location in a
 * one-item LocationResult for the app's LocationCallback. The client remembers that pairing so
 * that removing the callback unregisters the same listener. A test drives it all through the
 * LocationManager: it switches the provider on or off and pushes locations, such as those built by
 * fix.
 */
package com.bratero.android;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for Google Play services' fused location, which has no host to answer under Robolectric:
 * the clients that LocationServices hands out take their fixes from the platform's GPS provider,
 * which a test feeds through Robolectric's ShadowLocationManager (simulateLocation). Only the calls
 * that the app makes are answered: the settings check (passes while the GPS provider is on),
 * requesting and removing updates for a LocationCallback, and the last location.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Each client has its own map keyed by callback, so updates can only be removed through
        // the client that requested them.
        Map<LocationCallback, LocationListener> listeners = new HashMap<>();
        return (FusedLocationProviderClient) Proxy.newProxyInstance(ShadowLocationServices.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    // Overloads are told apart by name plus argument count, so
                    // requestLocationUpdates(request, callback, looper) becomes
                    // "requestLocationUpdates3" and getLastLocation() becomes "getLastLocation0";
                    // null args means no arguments.
                    switch (method.getName() + (args == null ? 0 : args.length)) {
                        case "requestLocationUpdates3":
                            LocationCallback callback = (LocationCallback) args[1];
                            LocationListener listener = location -> callback.onLocationResult(
                                    LocationResult.create(Collections.singletonList(location)));
                            listeners.put(callback, listener);
                            // The request's interval is passed as the minimum time between
                            // updates, with a minimum distance of 0, and the listener runs on the
                            // Looper the app gave.
                            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                                    ((LocationRequest) args[0]).getIntervalMillis(), 0f, listener, (Looper) args[2]);
                            // Each answer is a Task that has already completed with null.
                            return Tasks.forResult(null);
                        case "removeLocationUpdates1":
                            // A callback that is unknown or already removed finds no listener, and
                            // the call still succeeds.
                            LocationListener removed = listeners.remove(args[0]);
                            if (removed != null) {
                                manager.removeUpdates(removed);
                            }
                            return Tasks.forResult(null);
                        case "getLastLocation0":
                            // This is null while the GPS provider has no last known location.
                            return Tasks.forResult(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        // Identity-based hashCode and equals let the proxy be compared or used as
                        // a map key; without these cases such calls would reach the default branch
                        // and throw.
                        case "hashCode0":
                            return System.identityHashCode(proxy);
                        case "equals1":
                            return proxy == args[0];
                        default:
                            // Any other method, or a known one with another argument count, throws
                            // with its name, so a new call in the app fails at once instead of
                            // returning null.
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return (SettingsClient) Proxy.newProxyInstance(ShadowLocationServices.class.getClassLoader(),
                new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("checkLocationSettings")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    // The check passes while the GPS provider is enabled and otherwise fails with
                    // an IllegalStateException.
                    return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            ? Tasks.forResult(null)
                            : Tasks.forException(new IllegalStateException("location is off"));
                });
    }

    /** A fix at this place, as the GPS would give it. */
    static Location fix(double latitude, double longitude) {
        // Both the wall-clock time and the elapsed-realtime timestamp are read when the location
        // is built, so it carries the test clock's current time.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        return location;
    }
}
