/*
 * Supplies a DeletingFilesUpgradeListener with the settings file and the settings asset folder,
 * both taken from the manifest's providers.
 */
package com.bratero.android.core.injectors;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.manifest.upgrades.DeletingFilesUpgradeListener;
import io.calvaza.android.manifest.upgrades.UpgradeListener;

import java.io.File;

public class UpgradeInjector {

    public static File settingsFile() {
        return CalvazaManifest.getSettingsFileProvider().get();
    }

    public static File settingsFolder() {
        return CalvazaManifest.getSettingsAssetFolderProvider().get();
    }


    /**
     * The lambda defers the lookup to each get(), so the listener sees the manifest's current file
     * rather than one fixed when the listener was built; the folder provider below works the same
     * way.
     */
    private static Provider<File> postponedSettingsFileProvider() {
        return () -> settingsFile();
    }

    private static Provider<File> postponedSettingsFolderProvider() {
        return () -> settingsFolder();
    }


    public static UpgradeListener upgradeListener() {
        return DeletingFilesUpgradeListener.deletingFilesUpgradeListener(
                postponedSettingsFileProvider(),
                postponedSettingsFolderProvider()
        );
    }
}
