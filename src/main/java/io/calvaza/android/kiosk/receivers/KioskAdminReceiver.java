package io.calvaza.android.kiosk.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin of the kiosk: with the app as device owner, it lets the app lock its task.
 * Declared in the manifest with the BIND_DEVICE_ADMIN permission.
 */
public class KioskAdminReceiver extends DeviceAdminReceiver {
}
