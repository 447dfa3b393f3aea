/*
 * Logger that writes info and error messages to the Android log under the tag given at
 * construction. Debug messages are discarded.
 */
package io.calvaza.android.ui.android;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.ui.Logger;

public class AndroidLogger implements Logger {

	@NonNull
	private final String tag;

	/**
	 * The tag labels every entry this logger writes.
	 */
	public AndroidLogger(@NonNull final String tag) {
		this.tag = tag;
	}

	@Override
	public void debug(@NonNull final String message) {

	}

	@Override
	public void error(@NonNull final String message,
	                  @Nullable final Throwable throwable) {
		Log.e(tag, message, throwable);
	}

	@Override
	public void info(@NonNull final String message) {
		Log.i(tag, message);
	}

}
