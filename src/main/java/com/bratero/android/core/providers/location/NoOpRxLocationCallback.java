/*
 * A location callback whose onLocationChange ignores every update it receives.
 */
package com.bratero.android.core.providers.location;

import android.location.Location;

public class NoOpRxLocationCallback extends RxLocationCallback {
	@Override
	public void onLocationChange(Location location) {

	}
}
