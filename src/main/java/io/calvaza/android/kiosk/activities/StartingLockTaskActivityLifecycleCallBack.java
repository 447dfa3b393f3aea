/*
 * Puts the app into lock task mode whenever one of its activities starts, provided the app is an
 * active admin through KioskAdminReceiver and is device owner. Activities marked StoppingLockTask,
 * and the kiosk activity, instead stop lock task mode. When the checks pass, it whitelists the app
 * and the extra packages, disables the keyguard, and defers the actual start until the process is
 * in the foreground, polling every 100 ms on the main looper. The shouldLockTask flag, shared with
 * onActivityStopped, cancels a pending start. When the checks fail, it logs adb hints and then
 * either throws or silently returns.
 */
package io.calvaza.android.kiosk.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.kiosk.managers.LockTaskManager;
import io.calvaza.android.kiosk.receivers.KioskAdminReceiver;
import io.calvaza.android.kiosk.throwables.IllegalDeviceStateException;

import java.util.List;

public class StartingLockTaskActivityLifecycleCallBack implements Application.ActivityLifecycleCallbacks {

    @Nullable
    private final Class<? extends Activity> kioskActivity;
    @NonNull
    private final LockTaskManager lockTaskManager;
    @NonNull
    private final String packageName;
    /**
     * This is the negation of the builder's allowsTaskModeFailures.
     */
    private final boolean throwsExceptionOnFailure;
    /**
     * Shared with the caller and grown here on each qualifying start.
     */
    private final List<String> authorizePackageName;
    /**
     * True only while a lock task start is waiting for the foreground.
     */
    private boolean shouldLockTask;

    public StartingLockTaskActivityLifecycleCallBack(@NonNull LockTaskManager lockTaskManager,
                                                     @NonNull String packageName,
                                                     @Nullable Class<? extends Activity> kioskActivity,
                                                     boolean throwsExceptionOnFailure, List<String> authorizePackageName) {
        this.lockTaskManager = lockTaskManager;
        this.packageName = packageName;
        this.kioskActivity = kioskActivity;
        this.throwsExceptionOnFailure = throwsExceptionOnFailure;
        this.authorizePackageName = authorizePackageName;
    }

    private boolean isAppInForeground(@NonNull Activity activity) {
        final ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // Foreground or visible importance of this process counts as being in the foreground.
        boolean isInForeground =
            myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                myProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;

        // When the process is not visible, a keyguard in restricted input mode is also accepted as
        // foreground.
        if (!isInForeground) {
            final KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            if (km != null) {
                isInForeground = km.inKeyguardRestrictedInputMode();
            }
        }

        return isInForeground;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Does nothing
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onActivityStarted(final Activity activity) {
        // Activities implementing the StoppingLockTask marker interface, and the kiosk activity, leave lock task mode.
        if (activity instanceof StoppingLockTask ||
            (kioskActivity != null && kioskActivity.isInstance(activity))) {

            lockTaskManager.stop(activity);
            return;
        }

        // A start from an intent with FLAG_ACTIVITY_CLEAR_TASK, such as the kiosk icon's relaunch,
        // first calls clear on the lock task manager.
        if ((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            lockTaskManager.clear();
        }

        final ComponentName adminReceiver = new ComponentName(activity, KioskAdminReceiver.class);
        final DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // Both conditions are required. An active admin that is not device owner also ends up
        // here.
        if (!(dpm.isAdminActive(adminReceiver) && dpm.isDeviceOwnerApp(packageName))) {
            Log.w("CalvazaKiosk", "Execute this to put this device as owner: " +
                "'adb shell dpm set-device-owner " + packageName + "/" + KioskAdminReceiver.class.getCanonicalName()
                + "'");
            Log.w("CalvazaKiosk", "To enable/disable system toast on screen pinning: " +
                "'adb shell appops set android TOAST_WINDOW deny" + "/allow" + "'");

            // The exception propagates out of onActivityStarted into the activity's start.
            if (throwsExceptionOnFailure) {
                throw new IllegalDeviceStateException();
            }

            return;
        }

        // Set before the first check so that a stop arriving during the polling can cancel it.
        shouldLockTask = true;
        // The app's own package is appended on every qualifying start. The array snapshot taken
        // here is what setLockTaskPackages receives.
        authorizePackageName.add(packageName);
        final String[] cache = authorizePackageName.toArray(new String[authorizePackageName.size()]);
        dpm.setKeyguardDisabled(adminReceiver, true);

        lockTaskWhenInForeground(activity, dpm, adminReceiver, cache);
    }

    /**
     * Waits until the app is in the foreground before starting lock task mode: checked again on the
     * main thread's next turns, so that onActivityStopped can still clear the request.
     */
    private void lockTaskWhenInForeground(final Activity activity, final DevicePolicyManager dpm,
                                          final ComponentName adminReceiver, final String[] cache) {
        // Polling ends once the flag is cleared, either by a successful start or by
        // onActivityStopped.
        if (!shouldLockTask) {
            return;
        }
        if (isAppInForeground(activity)) {
            dpm.setLockTaskPackages(adminReceiver, cache);
            lockTaskManager.start(activity);
            shouldLockTask = false;
        } else {
            // If the process turns visible at 250 ms, the checks at 0, 100 and 200 ms reschedule,
            // and the check at 300 ms starts lock task.
            new Handler(Looper.getMainLooper()).postDelayed(() -> lockTaskWhenInForeground(activity, dpm, adminReceiver, cache), 100);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Does nothing
    }

    @Override
    public void onActivityStopped(final Activity activity) {
        // A stop of any activity cancels a pending start, and the next scheduled check then
        // returns without locking.
        shouldLockTask = false;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Does nothing
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Does nothing
    }
}
