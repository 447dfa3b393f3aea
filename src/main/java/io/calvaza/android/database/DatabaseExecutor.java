/*
 * Two kinds of work: a command whose cursor is converted into the returned value, and a
 * transaction with no result.
 */
package io.calvaza.android.database;

import android.database.Cursor;

import io.calvaza.android.common.Converter;

/**
 * Runs database work and waits for it: callers get the result, or the failure as an unchecked
 * exception.
 */
public interface DatabaseExecutor {

    <E> E execute(DatabaseCommand command, Converter<Cursor, E> converter);

    void execute(DatabaseTransaction transaction);
}
