/*
 * Database hands its helper's onCreate and onUpgrade here, so the listener defines every table.
 */
package io.calvaza.android.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Told when the app's own database is created or moves to a newer version.
 */
public interface DatabaseListener {

    void onDatabaseCreate(SQLiteDatabase database);

    void onDatabaseUpgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
