/*
 * Wraps an RxJava 1 Subscriber so that subclasses implement only onLocationChange; errors are
 * logged and completion does nothing.
 */
package com.bratero.android.core.providers.location;

import android.location.Location;

import com.bratero.android.utils.log.Logger;

import rx.Subscriber;

/**
 * Receives the locations that an RxLocationProvider delivers.
 */
public abstract class RxLocationCallback extends Subscriber<Location> {

	private static final String TAG = "RxLocationCallback";

	public abstract void onLocationChange(Location location);

	@Override
	public void onNext(Location location) {
		onLocationChange(location);
	}

	@Override
	public void onError(Throwable e) {
		// After onError, Rx delivers no more locations, and onLocationChange is not told that
		// updates have stopped.
		Logger.logError(TAG, "location updates", e);
	}

	@Override
	public void onCompleted() {
	}
}
