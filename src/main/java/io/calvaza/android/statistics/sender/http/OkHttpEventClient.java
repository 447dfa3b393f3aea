package io.calvaza.android.statistics.sender.http;

import android.util.Log;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.Provider;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpEventClient implementation using the OkHttpClient http client.
 */
public class OkHttpEventClient implements HttpEventClient {

	private static final String TAG = OkHttpEventClient.class.getSimpleName();

	/**
	 * Predicate whether or not the application has access to the network.
	 */
	@NonNull
	private final Predicate<Void> hasNetworkPredicate;

	/**
	 * The OkHttpClient for posting the event data.
	 */
	@NonNull
	private final OkHttpClient okHttpClient;

	/**
	 * Provider containing the collect-API url.
	 */
	@NonNull
	private final Provider<String> collectUrlProvider;

	/**
	 * Creates a new instance.
	 *
	 * @param hasNetworkPredicate Predicate whether or not the application has access to the network.
	 * @param okHttpClient        The OkHttpClient for posting the event data.
	 * @param collectUrlProvider  Provider containing the collect-API url.
	 */
	public OkHttpEventClient(@NonNull final Predicate<Void> hasNetworkPredicate,
	                         @NonNull final OkHttpClient okHttpClient,
	                         @NonNull final Provider<String> collectUrlProvider) {
		this.hasNetworkPredicate = hasNetworkPredicate;
		this.okHttpClient = okHttpClient;
		this.collectUrlProvider = collectUrlProvider;
	}


	/**
	 * Returns false when offline (no request is made), on a non-2xx response, or on an
	 * IOException; the caller then re-stores the lines. Blocks the calling thread until the call
	 * completes.
	 */
	@Override
	public boolean post(final String csvLines) {
		// The predicate takes no input, so null is passed.
		if (!hasNetworkPredicate.apply(null)) {
			return false;
		}
		RequestBody body = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), csvLines);
		Request request = new Request.Builder().url(collectUrlProvider.get()).post(body).build();
		try {
			Response response = okHttpClient.newCall(request).execute();
			boolean success = response.isSuccessful();
			// Only the status is used; the response is closed without reading its body, to release
			// the connection.
			response.close();
			return success;
		} catch (IOException ex) {
			Log.e(TAG, "Error posting events.", ex);
			return false;
		}
	}
}
