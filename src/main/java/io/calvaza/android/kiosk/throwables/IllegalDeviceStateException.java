/*
 * Unchecked, so lock task calls need not declare it. Its message is fixed and names
 * KioskAdminReceiver.
 */
package io.calvaza.android.kiosk.throwables;

/**
 * Thrown when lock task is asked for while the app is not device owner with an active kiosk admin.
 */
public class IllegalDeviceStateException extends RuntimeException {

    public IllegalDeviceStateException() {
        super("The app must be device owner with an active KioskAdminReceiver to lock its task");
    }
}
