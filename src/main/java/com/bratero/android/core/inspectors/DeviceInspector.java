/*
 * Reports whether Bluetooth scanning and location are permitted and switched on.
 */
package com.bratero.android.core.inspectors;

public interface DeviceInspector
{
	boolean hasBluetoothScanPermission();
	boolean hasLocationPermission();
	boolean isBluetoothEnabled();
	boolean isLocationEnabled();
}
