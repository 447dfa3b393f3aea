/*
 * Returns a deferred Completable that compares the running app version with the one last stored in
 * SharedPreferences. When the version has increased, it stores the new value and calls the
 * listener with the old and new versions.
 */
package io.calvaza.android.manifest.rx;

import android.content.SharedPreferences;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.upgrades.UpgradeListener;

import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.functions.Func0;

public class NotifyingAppUpgradeCompletable {

    private static final String KEY_APP_VERSION = "app-version";

    public static Completable notifyingAppUpgrade(@NotNull final Provider<Integer> appVersionProvider, @NotNull final SharedPreferences preferences, @NotNull final UpgradeListener upgradeListener) {

        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                int appVersion = appVersionProvider.get();
                // An absent entry reads as 0, so a first run with version 5 reports onUpgrade(0,
                // 5). An equal or lower version does nothing.
                int settingsAppVersion = preferences.getInt(KEY_APP_VERSION, 0);
                if (appVersion>settingsAppVersion) {
                    preferences.edit().putInt(KEY_APP_VERSION, appVersion).apply();
                    upgradeListener.onUpgrade(settingsAppVersion, appVersion);
                }
                return Completable.complete();
            }
        });
    }

}
