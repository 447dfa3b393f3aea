/*
 * Wraps each command or transaction in a Callable, submits it to the ExecutorService, and blocks
 * on its Future in await. await turns interrupts and failures into unchecked exceptions. A
 * command's cursor is converted and then closed on the worker thread. A transaction is committed
 * only when its work returns without throwing.
 */
package io.calvaza.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.calvaza.android.common.Converter;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Runs each piece of work on the given executor and blocks until it is done, so that all the work
 * on one database goes through the executor's threads.
 */
public class SqlDatabaseExecutor implements DatabaseExecutor {

    private final ExecutorService executorService;
    private final SQLiteDatabase database;

    public SqlDatabaseExecutor(ExecutorService executorService, SQLiteDatabase database) {
        this.executorService = executorService;
        this.database = database;
    }

    @Override
    public <E> E execute(final DatabaseCommand command, final Converter<Cursor, E> converter) {
        return await(new Callable<E>() {
            @Override
            public E call() {
                // The conversion runs before close on the worker thread, so the converter can read
                // every row. The finally block closes the cursor even when the converter throws.
                final Cursor cursor = command.call(database);
                try {
                    return converter.convert(cursor);
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void execute(final DatabaseTransaction transaction) {
        await(new Callable<Void>() {
            @Override
            public Void call() {
                database.beginTransaction();
                try {
                    transaction.call(database);
                    // Skipped when call throws, so endTransaction rolls the changes back instead
                    // of committing them.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
        });
    }

    private <E> E await(Callable<E> work) {
        try {
            return executorService.submit(work).get();
        } catch (InterruptedException e) {
            // get cleared the interrupt flag when it threw; setting it again lets the caller's
            // thread still see the interrupt.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            // A RuntimeException from the work is rethrown unchanged, so callers see the original
            // type. Checked exceptions and Errors are wrapped in IllegalStateException.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        }
    }
}
