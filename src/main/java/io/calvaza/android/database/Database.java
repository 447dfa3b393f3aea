/*
 * Keeps a single static SQLiteOpenHelper for calvaza.db, so every caller shares one database. The
 * helper only forwards its create and upgrade callbacks to the listener, which owns the schema.
 */
package io.calvaza.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.calvaza.android.common.Provider;

/**
 * The app's own database: initialize once with the version and the listener that creates and
 * upgrades its tables, then writableDatabase gives the open database.
 */
public class Database {

    private static final String NAME = "calvaza.db";

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context,
                                  Provider<Integer> versionProvider,
                                  final DatabaseListener listener) {
        // The application context keeps the static helper from holding an activity. The version is
        // read once here. The helper creates or upgrades the database when it is first opened, not
        // when it is constructed. Calling initialize again replaces the helper.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), NAME, null, versionProvider.get()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                listener.onDatabaseCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                listener.onDatabaseUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public static SQLiteDatabase writableDatabase() {
        // Throws instead of returning null, so a missing initialize call fails at once.
        if (helper == null) {
            throw new IllegalStateException("Database.initialize was not called");
        }
        return helper.getWritableDatabase();
    }
}
