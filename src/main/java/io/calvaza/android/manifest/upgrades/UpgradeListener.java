/*
 * Callback interface with a shared do-nothing instance, NO_OP, that callers can pass in place of
 * null when upgrades need no handling.
 */
package io.calvaza.android.manifest.upgrades;

/**
 * Told once when the app starts with a higher version code than the one it last ran with.
 */
public interface UpgradeListener {

    UpgradeListener NO_OP = new UpgradeListener() {
        @Override
        public void onUpgrade(int oldVersion, int newVersion) {
        }
    };

    void onUpgrade(int oldVersion, int newVersion);
}
