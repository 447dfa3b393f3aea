/*
 * Wraps an Activity's lock task mode with a flag, so repeated start or stop calls reach the
 * platform only once per transition.
 */
package io.calvaza.android.kiosk.managers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.NonNull;

/**
 * `startLockTask` and `stopLockTask` exist from API 21 on.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AndroidLockTaskManager implements LockTaskManager{

    private boolean isLocked;

    @Override
    public void clear() {
        // Resets only the flag, without calling `stopLockTask`, so the next `start` calls
        // `startLockTask` again.
        isLocked = false;
    }

    @Override
    public void start(@NonNull Activity activity) {
        if (!isLocked) {
            activity.startLockTask();
            isLocked = true;
        }
    }

    @Override
    public void stop(@NonNull Activity activity) {
        if (isLocked){
            activity.stopLockTask();
            isLocked = false;
        }
    }
}
