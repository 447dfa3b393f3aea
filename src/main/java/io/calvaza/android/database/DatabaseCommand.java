/*
 * Implementations return an open cursor and leave it open, because the converter reads it
 * afterwards.
 */
package io.calvaza.android.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * A query run against a database; the cursor it gives is read and closed by the executor.
 */
public interface DatabaseCommand {

    Cursor call(SQLiteDatabase database);
}
