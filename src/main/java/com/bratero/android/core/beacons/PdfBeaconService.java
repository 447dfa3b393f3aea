/*
 * Android service that runs the library's beacon scanning with the listener and beacon manager
 * from BeaconServiceInjector. start() sends an analytics start event with the user's location, or
 * without it if the lookup fails, and starts the service with a Uri. On each start command, the
 * Uri's path is handed to the listener's refreshConfiguration() before the library handles the
 * command. stop() stops the service.
 */
package com.bratero.android.core.beacons;

import static com.bratero.android.utils.log.Logger.Level.DEBUG;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.analytics.AnalyticsLTScreenEvent;
import com.bratero.android.core.injectors.BeaconServiceInjector;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.utils.log.Logger;
import com.bratero.android.utils.map.MapUtils;

import io.calvaza.android.geolocation.beacon.BeaconService;

/**
 * Must be registered in the manifest
 */
public class PdfBeaconService extends BeaconService {

	public static final String TAG = PdfBeaconService.class.getSimpleName();

	public static void start(@NonNull final Context context, @NonNull final Uri uri, @NonNull final String show) {
		Logger.log(DEBUG, TAG, "start");

		// The location lookup runs on its own schedulers and does not hold up startService, so the
		// analytics event may be sent after the service has started.
		MapUtils.userLocation()
				.compose(RxInjector.singleSchedulers())
				.subscribe(location -> PdfBeaconService.reportStartLocation(show, location), throwable -> PdfBeaconService.reportStartError(show, throwable));

		context.startService(new Intent(context, PdfBeaconService.class).setData(uri));
	}

	private static void reportStartError(@NonNull final String show, @NonNull final Throwable throwable) {
		// Sends the same start event as on success, but with null latitude and longitude.
		ManagerInjector.analyticsManager().send(AnalyticsLTScreenEvent.analyticsLTEvent(AnalyticsLTScreenEvent.AnalyticsLtEvent.EVENT_LT_START, show, null, null));
	}
	private static void reportStartLocation(@NonNull final String show, @NonNull final Location location) {
		ManagerInjector.analyticsManager().send(AnalyticsLTScreenEvent.analyticsLTEvent(AnalyticsLTScreenEvent.AnalyticsLtEvent.EVENT_LT_START, show, String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude())));
	}

	public static void stop(@NonNull final Context context) {
		Logger.log(DEBUG, TAG, "stop");
		context.stopService(new Intent(context, PdfBeaconService.class));
	}

	public PdfBeaconService() {
		super(BeaconServiceInjector.beaconServiceListener(), BeaconServiceInjector.beaconManager());

		Logger.log(DEBUG, TAG, "PdfBeaconService");
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		Logger.log(DEBUG, TAG, "onStartCommand");

		// Android can pass a null intent when it restarts the service, and a start without data
		// leaves the configuration unchanged.
		if (intent != null) {
			final Uri data = intent.getData();

			if (data != null) {
				BeaconServiceInjector.beaconServiceListener().refreshConfiguration(data.getPath());
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
