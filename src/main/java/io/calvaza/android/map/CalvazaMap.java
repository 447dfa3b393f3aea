/*
 * Holds process-wide map settings in static fields that the map classes read through static
 * getters. A Configuration builder collects settings, each with a default, and initialize copies
 * them into the statics. It also sets osmdroid's global configuration, but only when the OSM map
 * flag is on; otherwise the statics keep Java defaults (null, false, zero). initialize must
 * therefore run before any getter is read or any map view is built, and a later call with the flag
 * on overwrites every value.
 */
package io.calvaza.android.map;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.picasso.Picasso;

import io.calvaza.android.common.Provider;
import io.calvaza.android.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;

public class CalvazaMap {

	private static Provider<Integer> accuracyColorProvider;
	private static boolean isTrackingEnabled;
	private static int markerFadeInDuration;
	private static ITileSource onlineTileSource;
	private static IMyLocationProvider osmLocationProvider;
	private static Picasso picasso;
	private static boolean shouldAnimateAccuracy;
	private static boolean shouldDisplayAccuracy;
	private static boolean shouldDisplayUserLocation;
	private static Provider<String> userIconUriProvider;

	/**
	 * Returns null until initialize has run with withOsmMaps(true); the same holds for every
	 * object-valued getter here, while the boolean and int getters return false or 0.
	 */
	public static Provider<Integer> accuracyColorProvider() {
		return accuracyColorProvider;
	}

	/**
	 * A call whose configuration has withOsmMaps(false) skips everything, so values stored by an
	 * earlier call stay in place.
	 */
	public static void initialize(final @NonNull Configuration configuration) {
		if (configuration.withOsmMaps) {
			osmLocationProvider = configuration.osmLocationProvider;
			picasso = configuration.picasso;
			userIconUriProvider = configuration.userIconUriProvider;
			accuracyColorProvider = configuration.accuracyColorProvider;
			shouldDisplayUserLocation = configuration.hasOsmUserLocation;
			shouldDisplayAccuracy = configuration.hasAccuracyDisplay;
			shouldAnimateAccuracy = configuration.hasAccuracyDisplayAnimation;
			onlineTileSource = configuration.onlineTileSource;
			markerFadeInDuration = configuration.markerFadeInDuration;
			isTrackingEnabled = configuration.isTrackingEnabled;
			// Changes osmdroid's shared singleton, so it affects every osmdroid map view in the
			// process, not just ones built from this configuration.
			org.osmdroid.config.Configuration.getInstance().setMapViewHardwareAccelerated(true);
			// The user agent is replaced only for a non-empty app name; otherwise osmdroid keeps
			// whatever value it already had.
			if (StringUtils.isNotEmpty(configuration.appName)) {
				org.osmdroid.config.Configuration.getInstance().setUserAgentValue(configuration.appName);
			}
		}
	}

	public static boolean isTrackingEnabled() {
		return isTrackingEnabled;
	}

	public static int markerFadeInDuration() {
		return markerFadeInDuration;
	}

	public static ITileSource onlineTileSource() {
		return onlineTileSource;
	}

	public static IMyLocationProvider osmLocationProvider() {
		return osmLocationProvider;
	}

	public static Picasso picasso() {
		return picasso;
	}

	public static boolean shouldAnimateAccuracy() {
		return shouldAnimateAccuracy;
	}

	public static boolean shouldDisplayAccuracy() {
		return shouldDisplayAccuracy;
	}

	public static boolean shouldDisplayUserLocation() {
		return shouldDisplayUserLocation;
	}

	public static Provider<String> userIconUriProvider() {
		return userIconUriProvider;
	}

	/**
	 * Fluent builder: every with-method mutates this instance and returns it, so a chain of calls
	 * builds up one shared object.
	 */
	public static class Configuration {
		/**
		 * Supplies 0 as the accuracy color until withAccuracyColorProvider replaces it.
		 */
		private Provider<Integer> accuracyColorProvider = new Provider<Integer>() {
			@Override
			public Integer get() {
				return 0;
			}
		};
		private String appName;
		private boolean hasAccuracyDisplay = false;
		private boolean hasAccuracyDisplayAnimation = false;
		private boolean hasOsmUserLocation = false;
		private boolean isTrackingEnabled = false;
		/**
		 * Defaults to 0; withMarkerFadeInDuration takes the value in milliseconds.
		 */
		private int markerFadeInDuration;
		@NotNull
		public ITileSource onlineTileSource = TileSourceFactory.MAPNIK;
		private IMyLocationProvider osmLocationProvider;
		private Picasso picasso;
		/**
		 * Supplies null, meaning no user icon URI, until withUserIconUri replaces it.
		 */
		private Provider<String> userIconUriProvider = new Provider<String>() {
			@Override
			public String get() {
				return null;

			}
		};
		/**
		 * While false, initialize ignores every other setting in this object.
		 */
		private boolean withOsmMaps = false;

		/**
		 * The GPS provider is built from the application context rather than the passed context,
		 * and Picasso.get() returns the library's shared instance; both can be swapped out through
		 * their with-methods.
		 */
		public Configuration(final @NonNull Context context) {
			this.osmLocationProvider = new GpsMyLocationProvider(context.getApplicationContext());
			this.picasso = Picasso.get();
		}

		/**
		 * Wraps a fixed color in a provider and delegates to the provider overload, so this also
		 * turns the accuracy display on.
		 */
		public @NonNull
		Configuration withAccuracyColorProvider(final int colorIntUnit) {
			return withAccuracyColorProvider(new Provider<Integer>() {
				@Override
				public Integer get() {
					return colorIntUnit;
				}
			});
		}

		/**
		 * Set if the accuracy will be displayed
		 * {@link Configuration#withAccuracyColorProvider(io.calvaza.android.common.Provider)} will set this property to true.
		 *
		 * @param hasAccuracyDisplay
		 * 		Set if the accuracy will be displayed
		 *
		 * @return this configuration
		 */
		public @NonNull
		Configuration withAccuracyDisplay(final boolean hasAccuracyDisplay) {
			this.hasAccuracyDisplay = hasAccuracyDisplay;
			return this;
		}

		/**
		 * Set if the accuracy will have a display animation
		 * Require {@link Configuration#withAccuracyDisplay(boolean)} set to true
		 *
		 * @param hasAccuracyDisplayAnimation
		 * 		Set if the accuracy will have a display animation
		 *
		 * @return this configuration
		 */
		public @NonNull
		Configuration withAccuracyDisplayAnimation(final boolean hasAccuracyDisplayAnimation) {
			this.hasAccuracyDisplayAnimation = hasAccuracyDisplayAnimation;
			return this;
		}

		public @NonNull
		Configuration withAppName(final @NonNull String appName) {
			this.appName = appName;
			return this;
		}

		public @NonNull
		Configuration withIsTrackingEnabled(final boolean isTrackingEnabled) {
			this.isTrackingEnabled = isTrackingEnabled;
			return this;
		}

		public @NonNull
		Configuration withMarkerFadeInDuration(final int durationInMs) {
			this.markerFadeInDuration = durationInMs;
			return this;
		}

		public @NonNull
		Configuration withOnlineTileSource(final @NotNull ITileSource onlineTileSource) {
			this.onlineTileSource = onlineTileSource;
			return this;
		}

		public @NonNull
		Configuration withOsmLocationProvider(final @NonNull IMyLocationProvider osmLocationProvider) {
			this.osmLocationProvider = osmLocationProvider;
			return this;
		}

		public @NonNull
		Configuration withOsmMaps(final boolean withOsmMaps) {
			this.withOsmMaps = withOsmMaps;
			return this;
		}

		public @NonNull
		Configuration withOsmUserLocation(final boolean withOsmUserLocation) {
			this.hasOsmUserLocation = withOsmUserLocation;
			return this;
		}

		public @NonNull
		Configuration withPicasso(final @NonNull Picasso picasso) {
			this.picasso = picasso;
			return this;
		}

		public @NonNull
		Configuration withUserIconUri(final @NonNull String userIconUri) {
			// The anonymous provider captures the final parameter, so it always returns the URI
			// given here.
			return withUserIconUri(new Provider<String>() {
				@Override
				public String get() {
					return userIconUri;
				}
			});
		}

		/**
		 * Set the color provider for the accuracy display.
		 * This will set {@link Configuration#withAccuracyDisplay(boolean)} to true
		 *
		 * @param colorProvider
		 * 		The color {@link io.calvaza.android.common.Provider} describing the accuracy color
		 *
		 * @return this configuration
		 */
		public @NonNull
		Configuration withAccuracyColorProvider(final @NonNull Provider<Integer> colorProvider) {
			// Returning through withAccuracyDisplay(true) makes call order matter:
			// withAccuracyDisplay(false) called after this turns the display off again, but called
			// before it is overridden to true.
			this.accuracyColorProvider = colorProvider;
			return withAccuracyDisplay(true);
		}

		/**
		 * Set the user icon uri.
		 *
		 * @param userIconUriProvider
		 * 		The user icon uri
		 *
		 * @return {@link CalvazaMap.Configuration}
		 */
		public @NonNull
		Configuration withUserIconUri(final @NonNull Provider<String> userIconUriProvider) {
			this.userIconUriProvider = userIconUriProvider;
			return this;
		}
	}

}
