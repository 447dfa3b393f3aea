package io.calvaza.android.statistics.sleepers;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Predicate;

/**
 * Sleeper implementation that delegates to one of two sleepers depending on
 * whether or not the application has network access.
 */
public class NetworkStateSleeper implements Sleeper {

	/**
	 * The predicate retrieving whether or not the application has access to the network.
	 */
	@NonNull
	private final Predicate<Void> hasNetworkPredicate;

	/**
	 * The sleeper to use when the application does have access to the network.
	 */
	@NonNull
	private final Sleeper onlineSleeper;

	/**
	 * The sleeper to use when the application does NOT have access to the network.
	 */
	@NonNull
	private final Sleeper offlineSleeper;

	/**
	 * Creates a new instance.
	 *
	 * @param hasNetworkPredicate The predicate retrieving whether or not the application has access to the network.
	 * @param onlineSleeper       The sleeper to use when the application does have access to the network.
	 * @param offlineSleeper      The sleeper to use when the application does NOT have access to the network.
	 */
	public NetworkStateSleeper(@NonNull final Predicate<Void> hasNetworkPredicate,
	                           @NonNull final Sleeper onlineSleeper,
	                           @NonNull final Sleeper offlineSleeper) {
		this.hasNetworkPredicate = hasNetworkPredicate;
		this.onlineSleeper = onlineSleeper;
		this.offlineSleeper = offlineSleeper;
	}

	/**
	 * Checks the network once per call, before sleeping. A change in connectivity during the sleep
	 * does not switch sleepers.
	 */
	@Override
	public void sleep() {
		// The predicate takes no input, so null is passed.
		if (hasNetworkPredicate.apply(null)) {
			onlineSleeper.sleep();
		} else {
			offlineSleeper.sleep();
		}
	}
}
