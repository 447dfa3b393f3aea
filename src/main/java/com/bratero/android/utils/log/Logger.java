/*
 * Writes log lines through Log.println at the Android priority each Level maps to. The shorter
 * overloads all end in the four-argument log, which puts the throwable's stack trace on a new line
 * after the message when one is given.
 */
package com.bratero.android.utils.log;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * The app's log, written through android.util.Log.
 */
public final class Logger {

    public enum Level {
        VERBOSE(Log.VERBOSE),
        DEBUG(Log.DEBUG),
        INFO(Log.INFO),
        WARNING(Log.WARN),
        ERROR(Log.ERROR);

        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }
    }

    private Logger() {
    }

    public static void log(Level level, String tag, String message) {
        log(level, tag, message, null);
    }

    public static void log(Level level, String tag, String message, @Nullable Throwable throwable) {
        // String.valueOf turns a null message into the text "null"; concatenation does the same
        // when a throwable is present.
        Log.println(level.priority, tag, throwable == null ? String.valueOf(message)
                : message + '\n' + Log.getStackTraceString(throwable));
    }

    public static void logError(String tag, String message, @Nullable Throwable throwable) {
        log(Level.ERROR, tag, message, throwable);
    }
}
