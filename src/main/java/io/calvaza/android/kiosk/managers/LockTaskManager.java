/*
 * Contract for entering and leaving lock task mode on an Activity, plus `clear` to reset whatever
 * state an implementation tracks.
 */
package io.calvaza.android.kiosk.managers;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface LockTaskManager {

    /**
     * Ignores every call, giving callers a manager that does nothing instead of null.
     */
    LockTaskManager NO_OP = new LockTaskManager(){
        @Override
        public void clear() {}

        @Override
        public void start(@NonNull Activity activity) {}

        @Override
        public void stop(@NonNull Activity activity) {}
    };

    void clear();

    void start(@NonNull Activity activity);

    void stop(@NonNull Activity activity);
}
