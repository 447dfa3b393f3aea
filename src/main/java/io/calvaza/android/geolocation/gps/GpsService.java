/*
 * Runs as a foreground service that listens to the GPS and network location providers. It forwards
 * each fix the comparator judges more accurate to a GpsServiceListener. It keeps two polling
 * intervals, 750 ms and 3000 ms by default, and setForeground or setBackground picks one and
 * re-registers the location listener. Updates are only requested once the service has been
 * started: onStartCommand marks it started, picks the background rate and promotes the service to
 * the foreground with a notification. onDestroy clears that flag and removes updates.
 */
package io.calvaza.android.geolocation.gps;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;


import io.calvaza.android.geolocation.gps.listener.GpsServiceListener;
import io.calvaza.android.geolocation.gps.location.LocationComparator;

public abstract class GpsService extends Service implements LocationListener {

    /**
     * Returns the outer service instance, so a client bound in the same process can call
     * setForeground and setBackground on it directly.
     */
    public class GpsServiceBinder extends Binder {

        @NonNull
        public GpsService getService() {
            return GpsService.this;
        }
    }

    private static final int NOTIFICATION_ID = 45;
    private final NotificationManager notificationManager;
    private final NotificationCompat.Builder notification;

    private final long foregroundTimeBetweenUpdate;
    private final long backgroundTimeBetweenUpdate;
    /**
     * The interval in force, in milliseconds as passed to requestLocationUpdates. It is set by
     * setForeground or setBackground.
     */
    private long timeBetweenUpdate;
    /**
     * True between onStartCommand and onDestroy; every request for location updates depends on it.
     */
    private boolean isStarted;

    @NonNull
    private final GpsServiceListener listener;
    @NonNull
    private final LocationComparator locationComparator;
    @NonNull
    private final LocationManager locationManager;

    @Nullable
    private Location oldLocation;

    public GpsService(@NonNull GpsServiceListener listener,
                      @NonNull LocationComparator locationComparator,
                      @NonNull LocationManager locationManager,
                      @NonNull NotificationManager notificationManager) {
        this(listener, locationComparator, locationManager, notificationManager, 750, 3000);
    }

    public GpsService(@NonNull GpsServiceListener listener,
                      @NonNull LocationComparator locationComparator,
                      @NonNull LocationManager locationManager,
                      @NonNull NotificationManager notificationManager,
                      long foregroundTimeBetweenUpdate,
                      long backgroundTimeBetweenUpdate) {
        super();
        this.listener = listener;
        this.locationComparator = locationComparator;
        this.locationManager = locationManager;
        this.foregroundTimeBetweenUpdate = foregroundTimeBetweenUpdate;
        this.backgroundTimeBetweenUpdate = backgroundTimeBetweenUpdate;
        this.notificationManager = notificationManager;

        // On API 26 and later a notification needs a channel, so a low-importance channel is
        // created and the builder is tied to its id. Older versions use the builder without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("Localisation GPS", "Localisation GPS", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(this, "Localisation GPS");
        } else {
            notification = new NotificationCompat.Builder(this);
        }
    }

    private void removeUpdates() {
        // Removal only runs when fine location permission has been granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationManager.removeUpdates(this);
        }
    }

    private void requestSafelyLocationUpdates(String locationProvider, long interval) {
        // Providers the device lacks are skipped, because requesting updates from an unknown
        // provider throws IllegalArgumentException. A minimum distance of 0 means updates are
        // limited by time alone.
        if (locationManager.getAllProviders().contains(locationProvider)) {
            locationManager.requestLocationUpdates(locationProvider, interval, 0, this);
        }

    }

    private void requestUpdates() {
        // Existing registrations are removed first, so the listener is registered again at the
        // current interval for both providers.
        removeUpdates();
        requestSafelyLocationUpdates(LocationManager.GPS_PROVIDER, timeBetweenUpdate);
        requestSafelyLocationUpdates(LocationManager.NETWORK_PROVIDER, timeBetweenUpdate);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder wraps this same instance.
        return new GpsServiceBinder();
    }

    @Override
    public void onDestroy() {
        // The flag is cleared first, so a client that is still bound cannot re-register updates
        // through setForeground or setBackground after destruction.
        isStarted = false;
        removeUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // oldLocation only changes when a fix is forwarded, so each fix is compared with the last
        // forwarded one, not the last one received.
        if (locationComparator.isMoreAccurate(location, oldLocation)) {
            listener.onLocationChanged(location.getLatitude(), location.getLongitude());
            oldLocation = location;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        listener.onProviderDisabled(provider);
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStarted = true;
        // A newly started service polls at the background rate until a bound client calls
        // setForeground. This call must come after isStarted is set, or no updates would be
        // requested.
        setBackground();
        startForeground(GpsService.NOTIFICATION_ID, notification.build());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    public void setBackground() {
        this.timeBetweenUpdate = this.backgroundTimeBetweenUpdate;
        if (isStarted) {
            requestUpdates();
        }
    }

    public void setForeground() {
        this.timeBetweenUpdate = this.foregroundTimeBetweenUpdate;
        if (isStarted) {
            requestUpdates();
        }
    }
}
