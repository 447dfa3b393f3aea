/*
 * A pair of callbacks for power connection changes. NO_OP ignores both calls.
 */
package io.calvaza.android.kiosk.listeners;

/**
 * Told when the kiosk device is plugged to or unplugged from power.
 */
public interface KioskDeviceListener {

    KioskDeviceListener NO_OP = new KioskDeviceListener() {
        @Override
        public void onDevicePlugged() {
        }

        @Override
        public void onDeviceUnplugged() {
        }
    };

    void onDevicePlugged();

    void onDeviceUnplugged();
}
