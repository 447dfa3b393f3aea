/*
 * Gives out a database version provider and a database listener that forwards create and upgrade
 * events to the listeners it holds. At present it holds one geolocation listener. Each call to
 * databaseListener builds a new forwarder with its own list.
 */
package com.bratero.android.core.injectors;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.bratero.android.core.providers.database.DatabaseVersionProvider;

import io.calvaza.android.database.DatabaseListener;
import io.calvaza.android.geolocation.database.GeolocationDatabaseListener;

import java.util.Collections;
import java.util.List;

public class DatabaseInjector {
    public static DatabaseVersionProvider dbVersionProvider() {
        return new DatabaseVersionProvider();
    }

    @NonNull
    public static DatabaseListener databaseListener() {
        return new DatabaseListener() {
            // The geolocation library keeps its areas, nearby markers and beacons in this database.
            private final List<DatabaseListener> listeners = Collections.<DatabaseListener>singletonList(new GeolocationDatabaseListener());

            @Override
            public void onDatabaseCreate(SQLiteDatabase db) {
                for (DatabaseListener listener : listeners) {
                    // Listeners are called in list order, and each one gets the same database
                    // handle.
                    listener.onDatabaseCreate(db);
                }
            }

            @Override
            public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                for (DatabaseListener listener : listeners) {
                    // The old and new version numbers are passed through unchanged, so each
                    // listener decides its own migration steps.
                    listener.onDatabaseUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }
}
