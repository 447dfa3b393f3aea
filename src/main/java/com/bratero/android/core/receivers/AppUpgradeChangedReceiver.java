package com.bratero.android.core.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.bratero.android.core.injectors.ProviderInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.UpgradeInjector;
import com.bratero.android.core.repositories.preferences.PreferencesRepository;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.upgrades.UpgradeListener;

/**
 * Calls the upgrade listener once per version increase, comparing the running version code with
 * the last one stored in preferences.
 */
public class AppUpgradeChangedReceiver extends BroadcastReceiver
{

    @NonNull private final Provider<Integer> appVersionProvider = ProviderInjector.appVersionCodeProvider();
    @NonNull private final PreferencesRepository preferences = RepositoriesInjector.preferencesRepository();
    @NonNull private final UpgradeListener upgradeListener = UpgradeInjector.upgradeListener();

    @Override
    public void onReceive(Context context, final Intent intent)
    {
        // We received an intent without any action so we do nothing
        if (intent.getAction() == null)
        {
            return;
        }

        // Get the current app version
        int currentVersion = appVersionProvider.get();
        // Load the last version recorded locally
        int previousVersion = preferences.getInt("system-app-version", 0);
        // Store the new version
        preferences.setInt("system-app-version", currentVersion);

        // The app has not been upgraded so there is nothing to do
        if (currentVersion <= previousVersion)
        {
            return;
        }

        upgradeListener.onUpgrade(previousVersion, currentVersion);
    }

}
