/*
 * Declares the operations a map implementation must offer to MapWrapperView: attaching into a
 * container, markers, KML, routes, marker focus, zoom and user-location tracking. NO_OP implements
 * every method with an empty body, and its two queries return false. A wrapper can hold it before
 * a real map is ready, and calls made in that time have no effect.
 */
package io.calvaza.android.map;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.calvaza.android.map.models.MapRoute;
import io.calvaza.android.map.models.Marker;

import java.util.List;

public interface MapView {


	MapView NO_OP = new MapView() {
		@Override
		public void attachTo(@NonNull MapWrapperView wrapperView, @NonNull ViewGroup viewGroup) {
		}

		@Override
		public void moveToUserLocation() {
		}

		@Override
		public void toggleUserLocationTracking() {
		}

		@Override
		public boolean isTrackingUserLocation() {
			return false;
		}

		@Override
		public void moveTo(@NonNull String markerId) {
		}

		@Override
		public void moveTo(@NonNull List<String> markers) {
		}

		@Override
		public void setFocusOn(@NonNull List<String> markerIds) {
		}

		@Override
		public void clearMarkerFocus() {
		}

		@Override
		public boolean hasMarkerFocused() {
			return false;
		}

		@Override
		public void zoomIn() {
		}

		@Override
		public void zoomOut() {
		}

		@Override
		public void setListener(@NonNull MapWrapperListener mapWrapperListener) {
		}

		@Override
		public void setMarkers(@NonNull List<Marker> markers) {
		}

		@Override
		public void setKml(@NonNull List<String> kmlUris) {
		}

		@Override
		public void displayRoute(@NonNull List<MapRoute> mapRoute) {
		}

		@Override
		public void clearRoute() {
		}

		@Override
		public void zoomToFit(double top, double left, double bottom, double right) {
		}

		@Override
		public void zoomToFit() {
		}
	};

	/**
	 * MapWrapperView passes itself and its map_wrapper container, which it empties before each
	 * initWith.
	 */
	void attachTo(@NonNull MapWrapperView wrapperView, @NonNull ViewGroup viewGroup);

	void clearMarkerFocus();

	void clearRoute();

	void displayRoute(@NonNull List<MapRoute> mapRoute);

	boolean hasMarkerFocused();

	boolean isTrackingUserLocation();

	void moveTo(@NonNull String markerId);

	void moveTo(@NonNull List<String> markers);

	void moveToUserLocation();

	void setFocusOn(@NonNull List<String> markerIds);

	void setKml(@NonNull List<String> kmlUris);

	void setListener(@NonNull MapWrapperListener mapWrapperListener);

	void setMarkers(@NonNull List<Marker> markers);

	/**
	 * Flips the current tracking state; MapWrapperView.trackUserLocation checks
	 * isTrackingUserLocation first and toggles only when the state differs from the one requested.
	 */
	void toggleUserLocationTracking();

	void zoomIn();

	void zoomOut();

	/**
	 * Bounds are passed in the order top, left, bottom, right.
	 */
	void zoomToFit(double top, double left, double bottom, double right);

	void zoomToFit();

}
