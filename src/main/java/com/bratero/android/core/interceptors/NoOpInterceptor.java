package com.bratero.android.core.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Passes each request through unchanged, for places that need an Interceptor but should add
 * nothing.
 */
public class NoOpInterceptor implements Interceptor
{
	/**
	 * Intercepts requests and performs no additional operation.
	 *
	 * @param chain the {@link Chain} object.
	 * @return the {@link Response} of the unchanged request.
	 * @throws IOException if an error occurred during the interception.
	 */
	@Override
	public Response intercept(Chain chain) throws IOException
	{
		return chain.proceed(chain.request());
	}
}
