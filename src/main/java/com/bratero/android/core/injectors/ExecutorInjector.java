/*
 * Holds three single-thread executors, created when the class loads: one for database work, one
 * for tour SQL work and one for updates. It also builds database executors around the first of
 * these. Tasks sent to the same service run one at a time, in the order they were submitted.
 */
package com.bratero.android.core.injectors;

import io.calvaza.android.database.Database;
import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.database.SqlDatabaseExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorInjector {
    /**
     * Each service has a single thread, so tasks on one service never overlap, while the three
     * services can run at the same time as each other.
     */
    private static final ExecutorService DATABASE_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    private static final ExecutorService TOURSQL_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();
    private static final ExecutorService UPDATE_EXECUTOR_SERVICE = Executors.newSingleThreadExecutor();

    public static DatabaseExecutor databaseExecutor() {
        // Each call makes a new wrapper, but every wrapper shares DATABASE_EXECUTOR_SERVICE, so
        // their database work still runs one task at a time. The writable database is fetched at
        // call time.
        return new SqlDatabaseExecutor(
                databaseExecutorService(),
                Database.writableDatabase()
        );
    }

    public static ExecutorService databaseExecutorService() {
        return DATABASE_EXECUTOR_SERVICE;
    }

    public static ExecutorService toursqlExecutorService() {
        return TOURSQL_EXECUTOR_SERVICE;
    }

    public static Executor updateExecutor() {
        // The service is returned typed as Executor, so callers see only execute.
        return UPDATE_EXECUTOR_SERVICE;
    }
}
