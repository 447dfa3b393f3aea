/*
 * Opens the SQLite database file named by the info provider on first use, keeps that handle, and
 * wraps it with the shared executor service in a new SQL executor on every call. refreshConnection
 * closes and forgets the handle, so the next databaseExecutor call opens the file again with the
 * same flags.
 */
package io.calvaza.android.manager.tourdata.database.manager;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.database.SqlDatabaseExecutor;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.database.DbInfoProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class DefaultDbConnectionManager implements DbConnectionManager {

    @NonNull
    private final DbInfoProvider infoProvider;
    @NonNull
    private final ExecutorService executorService;
    /**
     * Flags passed unchanged to SQLiteDatabase.openDatabase each time the file is opened.
     */
    private final int dbOpeningFlags;
    /**
     * Null before first use and after refreshConnection.
     */
    @Nullable
    private SQLiteDatabase db;

    public DefaultDbConnectionManager(@NonNull DbInfoProvider infoProvider,
                               @NonNull ExecutorService executorService) {
        // The two-argument form always opens read-only.
        this(infoProvider, executorService, SQLiteDatabase.OPEN_READONLY);
    }

    public DefaultDbConnectionManager(@NonNull DbInfoProvider infoProvider,
                                      @NonNull ExecutorService executorService,
                                      int dbOpeningFlags) {
        this.infoProvider = infoProvider;
        this.executorService = executorService;
        this.dbOpeningFlags = dbOpeningFlags;
    }

    @NonNull
    @Override
    public DatabaseExecutor databaseExecutor() {
        // Opens only when no handle is cached.
        if (db == null) {
            final File databaseFile = infoProvider.databaseFile();
            // A missing file throws IllegalStateException before any open is attempted, whatever
            // the flags.
            if (!databaseFile.exists()) {
                throw new IllegalStateException("database not found at " + databaseFile);
            }
            db = SQLiteDatabase.openDatabase(databaseFile.getAbsolutePath(), null, dbOpeningFlags);
        }
        // Each call builds a new wrapper, but all of them share the one cached handle.
        return new SqlDatabaseExecutor(executorService, db);
    }

    @Override
    public void refreshConnection() {
        if (db != null) {
            // Executors handed out earlier keep a reference to this handle after it is closed.
            db.close();
            db = null;
        }
    }
}
