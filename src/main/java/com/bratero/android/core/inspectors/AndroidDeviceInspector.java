/*
 * Answers the DeviceInspector checks from the live device state: permissions through
 * PermissionUtils, Bluetooth through the injected adapter, and location through LocationManager or
 * the secure location setting, choosing the route by SDK level. It keeps no state beyond the three
 * injected references, so every call queries the system afresh.
 */
package com.bratero.android.core.inspectors;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import io.calvaza.android.utils.PermissionUtils;

public class AndroidDeviceInspector implements DeviceInspector
{
	@NonNull private final Context context;
	@NonNull private final LocationManager locationManager;
	@NonNull private final BluetoothAdapter bluetoothAdapter;

	public AndroidDeviceInspector(
			@NonNull Context context,
			@NonNull LocationManager locationManager,
			@NonNull BluetoothAdapter bluetoothAdapter)
	{
		this.context = context;
		this.locationManager = locationManager;
		this.bluetoothAdapter = bluetoothAdapter;
	}

	@Override
	public boolean hasBluetoothScanPermission()
	{
		// BLUETOOTH_SCAN is a runtime permission only from Android 12 (S), so older devices report
		// it as held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
		{
			return !PermissionUtils.hasNotPermission(context, Manifest.permission.BLUETOOTH_SCAN);
		}
		else
		{
			return true;
		}
	}

	@Override
	public boolean hasLocationPermission()
	{
		// Only fine location is checked, so coarse-only access yields false; the result of
		// hasNotPermission is negated.
		return !PermissionUtils.hasNotPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Override
	public boolean isBluetoothEnabled()
	{
		return bluetoothAdapter.isEnabled();
	}

	@SuppressWarnings({ "deprecation", "RedundantSuppression" })
	@Override
	public boolean isLocationEnabled()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
		{
			return locationManager.isLocationEnabled();
		}
		else
		{
			// Starts as OFF so a missing LOCATION_MODE setting, which is swallowed below, reports
			// location as disabled.
			int locationMode = Settings.Secure.LOCATION_MODE_OFF;
			try
			{
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
			}
			catch (Settings.SettingNotFoundException ignored) {}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;
		}
	}
}
