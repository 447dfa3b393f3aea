package io.calvaza.android.statistics.sender;

import androidx.annotation.NonNull;

import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.statistics.sender.http.HttpEventClient;
import io.calvaza.android.statistics.sender.wrapper.EventWrapper;

/**
 * Event sender implementation that wraps and sends a set of (stored) events.
 * <p>
 * If the event sending succeeds the events will not be stored again. However, if the
 * send fails the events will be stored (again) by appending them to the provided
 * {@link EventWrapper}.
 */
public class DefaultEventSender implements EventSender {

	/**
	 * Http client for posting the events.
	 */
	@NonNull
	private final HttpEventClient httpEventClient;

	/**
	 * The event wrapper used for retrieving and storing (again) (some) events.
	 */
	@NonNull
	private final EventWrapper eventWrapper;

	/**
	 * Creates a new instance.
	 *
	 * @param eventWrapper   The event wrapper.
	 * @param httpEventClient The http client.
	 */
	public DefaultEventSender(@NonNull final EventWrapper eventWrapper,
	                          @NonNull final HttpEventClient httpEventClient) {
		this.eventWrapper = eventWrapper;
		this.httpEventClient = httpEventClient;
	}

	/**
	 * Returns false only when nothing was stored. A failed post still returns true after the lines
	 * are re-stored, so the service loop keeps retrying while events remain.
	 */
	@Override
	public boolean send() {
		final String csvLines = eventWrapper.wrap();

		if (StringUtils.isEmptyOrNull(csvLines)) {
			return false;
		}

		// Re-appends the whole batch on failure, so the events are sent again on a later call.
		if (!httpEventClient.post(csvLines)) {
			eventWrapper.append(csvLines);
		}

		return true;
	}
}
