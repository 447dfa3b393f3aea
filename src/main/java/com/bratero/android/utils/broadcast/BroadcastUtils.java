/*
 * Wraps one app-wide LocalBroadcastManager, so broadcasts sent and received here stay inside this
 * process. Each outgoing intent is first tied to the app's own package name. Receivers are kept by
 * that single manager, so a receiver added with register must be removed with unregister on the
 * same instance.
 */
package com.bratero.android.utils.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.calvaza.android.utils.injectors.ApplicationInjector;

public class BroadcastUtils {

    /**
     * Created when the class is first loaded, so the application context from ApplicationInjector
     * must already be available at that point.
     */
    private static final LocalBroadcastManager BROADCASTER = LocalBroadcastManager.getInstance(ApplicationInjector.applicationContext());

    public static void broadcast(Intent intent) {
        BROADCASTER.sendBroadcast(intent.setPackage(ApplicationInjector.applicationContext().getPackageName()));
    }

    /**
     * Builds an intent with just the action and no extras, then sends it the same way as the
     * Intent overload.
     */
    public static void broadcast(String action) {
        BROADCASTER.sendBroadcast(new Intent(action)
                .setPackage(ApplicationInjector.applicationContext().getPackageName()));
    }

    public static void register(IntentFilter intentFilter, BroadcastReceiver broadcastReceiver) {
        BROADCASTER.registerReceiver(broadcastReceiver, intentFilter);
    }

    public static void register(String action, BroadcastReceiver broadcastReceiver) {
        BROADCASTER.registerReceiver(broadcastReceiver, new IntentFilter(action));
    }

    public static void unregister(BroadcastReceiver broadcastReceiver) {
        BROADCASTER.unregisterReceiver(broadcastReceiver);
    }

}
