/*
 * Contract for getting an executor over the tour database and for discarding its open connection.
 */
package io.calvaza.android.manager.tourdata.database;

import androidx.annotation.NonNull;

import io.calvaza.android.database.DatabaseExecutor;

public interface DbConnectionManager {

    @NonNull
    DatabaseExecutor databaseExecutor();

    void refreshConnection();
}
