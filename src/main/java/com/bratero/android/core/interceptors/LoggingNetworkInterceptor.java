/*
 * OkHttp interceptor that logs each request's method, URL and headers at DEBUG, passes it down the
 * chain unchanged, then logs the response status, whether cache or network produced it, its
 * headers and its round-trip time.
 */
package com.bratero.android.core.interceptors;

import androidx.annotation.NonNull;

import com.bratero.android.utils.log.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingNetworkInterceptor implements Interceptor
{
	@NonNull private final String tag;

	public LoggingNetworkInterceptor(@NonNull String tag)
	{
		this.tag = tag;
	}

	private Request logRequest(Chain chain)
	{
		Request request = chain.request();
		Logger.log(Logger.Level.DEBUG, tag, "Request: [" + request.method() + "] " + request.url());
		Logger.log(Logger.Level.DEBUG, tag, "Request headers: " + request.headers().toString());
		return request;
	}

	private Response logResponse(Chain chain, Request request) throws IOException
	{
		Response response = chain.proceed(request);
		// Both flags can be true when a cached response was revalidated over the network.
		boolean fromCache = (response.cacheResponse() != null);
		boolean useNetwork = (response.networkResponse() != null);
		// The cast to float comes before the division so fractions survive: sent at 1000 ms and
		// received at 1250 ms gives 0.25 seconds.
		float responseDuration = (float) (response.receivedResponseAtMillis() - response.sentRequestAtMillis()) / 1000;
		Logger.log(Logger.Level.DEBUG, tag, "Response: [" + response.code() + "] fromCache: " + fromCache + ", useNetwork: " + useNetwork);
		Logger.log(Logger.Level.VERBOSE, tag, "Response headers: " + response.headers().toString());
		Logger.log(Logger.Level.VERBOSE, tag, "Response duration: " + responseDuration);
		return response;
	}

	@Override
	@NonNull
	public Response intercept(@NonNull Chain chain) throws IOException
	{
		// The request is logged before proceeding; if proceed throws, no response line is logged
		// and the exception propagates.
		return logResponse(chain, logRequest(chain));
	}
}
