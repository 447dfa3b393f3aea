package io.calvaza.android.statistics.sender.wrapper;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * EventWrapper implementation that passes the event actions to another EventWrapper using an {@link ExecutorService}.
 * This decouples the calling thread from the EventWrapper actions and thus prevents any blocking/latency the
 * actions might have.
 */
public class ExecutorServiceEventWrapper implements EventWrapper {

	private static final String TAG = ExecutorServiceEventWrapper.class.getSimpleName();

	/**
	 * The ExecutorService to perform (some of) the actions on.
	 */
	@NonNull
	private final ExecutorService executorService;

	/**
	 * The EventWrapper to perform (some of) the actions using.
	 */
	@NonNull
	private final EventWrapper eventWrapper;

	/**
	 * Creates a new instance.
	 *
	 * @param executorService The ExecutorService to perform (some of) the actions on.
	 * @param eventWrapper    The EventWrapper to perform (some of) the actions using.
	 */
	public ExecutorServiceEventWrapper(@NonNull final ExecutorService executorService,
	                                   @NonNull final EventWrapper eventWrapper) {
		this.executorService = executorService;
		this.eventWrapper = eventWrapper;
	}

	/**
	 * Returns before the delegate writes. Any error thrown by the delegate is not reported back to
	 * the caller.
	 */
	@Override
	public void append(final String csvLine) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				eventWrapper.append(csvLine);
			}
		});
	}

	/**
	 * Blocks the caller until the delegate has wrapped. Returns null when interrupted or when the
	 * delegate throws; the sender treats null as nothing to send. Because append runs on the same
	 * executor, an executor that runs one task at a time finishes earlier appends first.
	 */
	@Override
	public String wrap() {
		try {
			return executorService.submit(new Callable<String>() {
				@Override
				public String call() throws Exception {
					return eventWrapper.wrap();
				}
			}).get();
		} catch (InterruptedException | ExecutionException ex) {
			Log.e(TAG, "Cannot wrap events", ex);
			return null;
		}
	}
}
