/*
 * Encodes the Basic header value once, in the constructor, then sets it on every request that
 * passes through the OkHttp chain.
 */
package com.bratero.android.core.interceptors;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds basic authentication with the given user and password to each request.
 */
public class CredentialsInterceptor implements Interceptor
{
	private final String credentials;

	public CredentialsInterceptor(String user, String password)
	{
		this.credentials = Credentials.basic(user, password);
	}

	@Override
	public Response intercept(Chain chain) throws IOException
	{
		// header() replaces any Authorization header the request already carried rather than
		// adding a second one.
		return chain.proceed(chain.request().newBuilder().header("Authorization", credentials).build());
	}
}
