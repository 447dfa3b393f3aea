/*
 * Wraps Google Play fused location updates in an RxJava Observable and exposes them as an osmdroid
 * location provider. start() builds and subscribes the Observable when needed, which fills the
 * client, settings, request and callback fields. It then checks location settings and, on success,
 * requests updates. Each result is stored as lastKnownLocation and delivered on the main thread to
 * the RxLocationCallback. stop() unsubscribes, and the cancellation removes updates and clears the
 * flag and callback so a later start() rebuilds the chain.
 */
package com.bratero.android.core.providers.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.bratero.android.utils.log.Logger;

import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.Subscriptions;

public class RxLocationProvider implements IMyLocationProvider {

	public static final String TAG = "RxLocationProvider";

	/**
	 * Guards against a second update request; cleared when the settings check fails or the
	 * subscription is cancelled.
	 */
	private boolean requestingUpdates = false;

	@NonNull
	private final Context context;

	/**
	 * Passed to LocationRequest.setInterval; it defaults to 10000 ms through the Builder.
	 */
	public final long updateIntervalInMilliseconds;

	public final long fastestUpdateIntervalInMilliseconds;

	/**
	 * Starts as an empty Location whose provider is TAG, so getLastKnownLocation returns this
	 * placeholder until the first fix arrives.
	 */
	private Location lastKnownLocation = new Location(TAG);

	/**
	 * Replaced by initialize() with the live subscription, and unsubscribed by stop().
	 */
	public Subscription locationSubscription = Subscriptions.empty();

	private FusedLocationProviderClient fusedLocationProviderClient;

	private SettingsClient settingsClient;

	private LocationRequest locationRequest;

	private LocationCallback locationCallback;

	private LocationSettingsRequest locationSettingsRequest;

	/**
	 * Receives emitted locations; it is set from the Builder or replaced by startLocationProvider,
	 * and it must be non-null for isInitialized() to hold.
	 */
	private RxLocationCallback callback;

	/**
	 * Collects the context, intervals and callback; instances come only from
	 * rxLocationProvider(context) because the constructor is private.
	 */
	public static class Builder {

		@NonNull
		private final Context context;

		private long updateInterval = 10000L;

		/**
		 * The default is half the default interval: 10000 / 2 = 5000 ms.
		 */
		private long fastestUpdateInterval = updateInterval / 2L;

		private RxLocationCallback rxLocationCallback;

		private Builder(@NonNull Context context) {

			this.context = context;
		}

		@NonNull
		public static Builder rxLocationProvider(@NonNull Context context) {
			return new Builder(context);
		}

		@NonNull
		public RxLocationProvider build() {
			return new RxLocationProvider(this);
		}

		@NonNull
		public Builder withCallback(@NonNull RxLocationCallback rxLocationCallback) {

			this.rxLocationCallback = rxLocationCallback;

			return this;
		}

		@NonNull
		public Builder withIntervals(long updateInterval, long fastestUpdateInterval) {

			this.updateInterval = updateInterval;
			this.fastestUpdateInterval = fastestUpdateInterval;

			return this;
		}
	}

	private RxLocationProvider(@NonNull Builder builder) {

		Logger.log(Logger.Level.DEBUG, TAG, "RxLocationProvider");

		this.context = builder.context;
		this.updateIntervalInMilliseconds = builder.updateInterval;
		this.fastestUpdateIntervalInMilliseconds = builder.fastestUpdateInterval;
		this.callback = builder.rxLocationCallback;
	}

	@NonNull
	private LocationSettingsRequest buildLocationSettingsRequest(@NonNull final LocationRequest locationRequest) {

		Logger.log(Logger.Level.DEBUG, TAG, "buildLocationSettingsRequest");

		return new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest)
				.build();
	}

	private Observable<Location> createConnectivityObserver() {

		Logger.log(Logger.Level.DEBUG, TAG, "createConnectivityObserver");

		// The lambda runs on each subscription, so every initialize() creates a fresh callback,
		// clients and requests. BUFFER queues updates that arrive faster than the observer
		// consumes them.
		return Observable.create(emitter -> {

			// Notify our subscribers when location change
			this.locationCallback = new LocationCallback() {
				@Override
				public void onLocationResult(LocationResult locationResult) {

					super.onLocationResult(locationResult);

					// The location is stored before emitting, so getLastKnownLocation already
					// returns it before the main-thread observer runs.
					lastKnownLocation = locationResult.getLastLocation();

					emitter.onNext(lastKnownLocation);
				}
			};

			this.fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this.context);

			this.settingsClient = LocationServices.getSettingsClient(this.context);

			this.locationRequest = createLocationRequest();

			this.locationSettingsRequest = buildLocationSettingsRequest(this.locationRequest);

			// Unsubscribing removes the updates; the flag and callback are reset right away, so the
			// next start rebuilds everything.
			emitter.setCancellation(() -> {
				// The callback is captured before the field is nulled so that removal targets the
				// instance that was registered.
				final LocationCallback removedCallback = this.locationCallback;
				this.requestingUpdates = false;
				this.locationCallback = null;
				this.fusedLocationProviderClient.removeLocationUpdates(removedCallback);
			});
		}, Emitter.BackpressureMode.BUFFER);
	}

	@NonNull
	private LocationRequest createLocationRequest() {

		Logger.log(Logger.Level.DEBUG, TAG, "createLocationRequest");

		final LocationRequest locationRequest = new LocationRequest();

		// Sets the desired interval for active location updates.
		locationRequest.setInterval(updateIntervalInMilliseconds);

		// Sets the fastest rate for active location updates.
		locationRequest.setFastestInterval(fastestUpdateIntervalInMilliseconds);

		// Requests the most precise fixes available rather than power-saving ones.
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		return locationRequest;
	}

	@Override
	public void destroy() {

		Logger.log(Logger.Level.DEBUG, TAG, "destroy");

		stop();
	}

	@SuppressLint("MissingPermission")
	@Nullable
	@Override
	public Location getLastKnownLocation() {

		Logger.log(Logger.Level.DEBUG, TAG, "getLastKnownLocation");

		return lastKnownLocation;
	}

	private void initialize(@NonNull RxLocationCallback callback) {

		Logger.log(Logger.Level.DEBUG, TAG, "initialize");

		// subscribe() runs the create lambda right away on this thread, so the location fields are
		// populated when this returns. observeOn then moves callback delivery to the main thread.
		locationSubscription = createConnectivityObserver()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(callback);
	}

	private boolean isInitialized() {

		Logger.log(Logger.Level.DEBUG, TAG, "isInitialized");

		// After a cancellation locationCallback is null, so this turns false again and start()
		// re-initializes.
		return settingsClient != null
				&& locationSettingsRequest != null
				&& fusedLocationProviderClient != null
				&& locationRequest != null
				&& locationCallback != null
				&& callback != null;
	}

	private void removeLocationCallback() {

		Logger.log(Logger.Level.DEBUG, TAG, "removeLocationCallback");

		// This guard keeps a repeated stop() from unsubscribing twice.
		if (!locationSubscription.isUnsubscribed()) {
			locationSubscription.unsubscribe();
		}
	}

	@SuppressLint("MissingPermission")
	private void startLocationUpdates(@NonNull final SettingsClient settingsClient,
									  @NonNull final LocationSettingsRequest locationSettingsRequest,
									  @NonNull final FusedLocationProviderClient fusedLocationProviderClient,
									  @NonNull final LocationRequest locationRequest,
									  @NonNull final LocationCallback locationCallback) {

		Logger.log(Logger.Level.DEBUG, TAG, "startLocationUpdates");

		// The flag blocks a second request while one is pending or active. It is reset only by a
		// failed settings check or by cancellation.
		if (!requestingUpdates) {

			requestingUpdates = true;

			// Updates are requested only after the settings check succeeds; Task listeners without
			// an executor run on the main thread, so Looper.myLooper() there is the main looper.
			settingsClient.checkLocationSettings(locationSettingsRequest)
					.addOnSuccessListener(locationSettingsResponse -> fusedLocationProviderClient
							.requestLocationUpdates(locationRequest,
									locationCallback,
									Looper.myLooper()))
					.addOnFailureListener(e -> this.requestingUpdates = false);
		}
	}

	public void start() {

		Logger.log(Logger.Level.DEBUG, TAG, "start");

		// Initialization must come first because startLocationUpdates reads the fields that the
		// subscription fills in.
		if (!isInitialized()) {
			initialize(this.callback);
		}

		startLocationUpdates(this.settingsClient,
				this.locationSettingsRequest,
				this.fusedLocationProviderClient,
				this.locationRequest,
				this.locationCallback);
	}

	@Override
	public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {

		Logger.log(Logger.Level.DEBUG, TAG, "startLocationProvider");

		// The new callback records each location and forwards it to the osmdroid consumer, passing
		// this provider as the source.
		this.callback = new RxLocationCallback() {
			@Override
			public void onLocationChange(Location location) {

				lastKnownLocation = location;

				myLocationConsumer.onLocationChanged(location, RxLocationProvider.this);
			}
		};

		start();

		// This returns true right away, before the asynchronous settings check has an outcome.
		return true;
	}

	public void stop() {

		Logger.log(Logger.Level.DEBUG, TAG, "stop");

		// Nothing is done unless the fields are set, so calling stop() before start() or twice in
		// a row has no effect.
		if (isInitialized()) {
			removeLocationCallback();
		}
	}

	@Override
	public void stopLocationProvider() {

		Logger.log(Logger.Level.DEBUG, TAG, "stopLocationProvider");

		stop();
	}
}
