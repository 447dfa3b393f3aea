/*
 * Switches a GpsService between its foreground and background update rates as activities come and
 * go. When an activity resumes, it binds to the service and creates it if needed. The connection
 * callback then gets the service through its binder and sets foreground mode. When the activity
 * pauses, it sets background mode on the last connected service and unbinds.
 */
package io.calvaza.android.geolocation.gps;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BackgroundingGpsActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks, ServiceConnection {

    @NonNull
    private final Class<? extends GpsService> gpsServiceClass;

    /**
     * The last service received through the binder. It is null before the first connection and
     * after the connection is lost.
     */
    @Nullable
    private GpsService gpsService;

    public BackgroundingGpsActivityLifecycleCallback(@NonNull Class<? extends GpsService> gpsServiceClass) {
        this.gpsServiceClass = gpsServiceClass;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Intent intent = new Intent(activity, gpsServiceClass);
        // BIND_AUTO_CREATE creates the service if it is not running, but binding alone does not
        // call onStartCommand.
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (gpsService != null) {
            // Background mode is set before unbinding, while the reference can still be used. The
            // step is skipped if no connection has been made yet.
            gpsService.setBackground();
        }
        activity.unbindService(this);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        GpsService.GpsServiceBinder gpsServiceBinder =
                (GpsService.GpsServiceBinder) service;
        gpsService = gpsServiceBinder.getService();
        gpsService.setForeground();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        gpsService = null;
    }
}
