/*
 * Plain enum constants with no fields or methods, so the declaration order alone fixes ordinal()
 * and values() order; reordering changes both.
 */
package io.calvaza.android.manifest.constants;

/**
 * The steps of the manifest updater, emitted as each one starts. INIT_* seed local files from the
 * APK; the others download from the content server.
 */
public enum ManifestUpdatingStep {
    INIT_MANIFEST,
    INIT_TOURSQL,
    INIT_ASSET_DEFINITION,
    INIT_SETTINGS,
    INIT_SETTINGS_FROM_ASSET,
    INIT_INVENTORY_ASSETS,
    MANIFEST,
    TOURSQL,
    ASSET_DEFINITION,
    SETTINGS,
    SETTINGS_ASSETS
}
