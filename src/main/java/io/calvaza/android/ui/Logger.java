/*
 * Small logging interface with debug, info and error levels. NO_OP is a shared implementation
 * whose three methods do nothing, for callers that need a Logger but want no output.
 */
package io.calvaza.android.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Logger {

	Logger NO_OP = new Logger() {
		@Override
		public void debug(@NonNull final String message) {

		}

		@Override
		public void error(@NonNull final String message,
		                  @Nullable final Throwable throwable) {

		}

		@Override
		public void info(@NonNull final String message) {

		}
	};

	void debug(@NonNull final String message);

	void error(@NonNull final String message,
	           @Nullable final Throwable throwable);

	void info(@NonNull final String message);
}
