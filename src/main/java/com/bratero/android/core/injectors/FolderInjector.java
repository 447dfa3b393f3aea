/*
 * Resolves the app's folders: the tour base and media folders sit under the app-specific external
 * files directory, and the tour asset folder provider comes from the manifest library. The
 * providers are method references, so the path is worked out again on each get.
 */
package com.bratero.android.core.injectors;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.CalvazaManifest;
import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.io.File;

public class FolderInjector {
    public static File createTourBaseFolder() {
        // This only builds a File path; no directory is created. getExternalFilesDir returns null
        // when external storage is unavailable, and new File(null, "obj") then gives the relative
        // path "obj".
        return new File(externalFolder(), "obj");
    }

    public static File createMediaFolder() {
        return new File(externalFolder(), "medias");
    }

    private static File externalFolder() {
        return ApplicationInjector.applicationContext().getExternalFilesDir(null);
    }

    @NonNull
    public static Provider<File> mediaFolderProvider() {
        return FolderInjector::createMediaFolder;
    }

    public static Provider<File> tourAssetFolder() {
        return CalvazaManifest.getInventoryAssetFolderProvider();
    }

    @NonNull
    public static File tourBaseFolder() {
        return tourBaseFolderProvider().get();
    }

    @NonNull
    public static Provider<File> tourBaseFolderProvider() {
        return FolderInjector::createTourBaseFolder;
    }
}
