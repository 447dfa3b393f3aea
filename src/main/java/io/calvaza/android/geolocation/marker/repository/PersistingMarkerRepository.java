/*
 * Stores the identifiers of nearby markers as rows of the geolocation_markers table: a row present
 * means nearby, and no row means undetected. Every access goes through the DatabaseExecutor.
 * Writes are DatabaseTransaction callbacks, and reads are a DatabaseCommand whose cursor is
 * converted into a list of identifiers. Because there is no separate undetected state,
 * markAsUndetected just deletes the row.
 */
package io.calvaza.android.geolocation.marker.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.database.CursorToListConverter;
import io.calvaza.android.database.DatabaseCommand;
import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.database.DatabaseTransaction;

import java.util.List;

/**
 * A {@link MarkerRepository} which persists data within an SQLite database.
 */
public class PersistingMarkerRepository implements MarkerRepository {
    @NonNull private final DatabaseExecutor databaseExecutor;

    @NonNull private final Converter<Cursor, List<String>> cursorToListIdentifierConverter;

    public PersistingMarkerRepository(@NonNull DatabaseExecutor databaseExecutor,
                                      @NonNull Converter<Cursor, String> cursorToIdentifierConverter) {
        this.databaseExecutor = databaseExecutor;
        // Wraps the per-row converter once, so each read returns the full identifier list.
        this.cursorToListIdentifierConverter = CursorToListConverter.cursorToListConverter(cursorToIdentifierConverter);
    }

    @Override public void clearAllMarkers() {
        databaseExecutor.execute(new DatabaseTransaction() {
            @Override public void call(SQLiteDatabase database) {
                // With a null where clause every row is removed, so all markers become undetected.
                database.delete("geolocation_markers", null, null);
            }
        });
    }

    @Override public List<String> getNearbyMarkers() {
        return databaseExecutor.execute(new DatabaseCommand() {
            @Override public Cursor call(SQLiteDatabase database) {
                final String table     = "geolocation_markers";
                final String[] columns = null;
                // No selection and no ordering, so this returns every stored identifier in
                // whatever order SQLite gives them.
                final String selection = null;
                final String[] args    = null;
                final String group     = null;
                final String order     = null;
                final String having    = null;

                return database.query(table, columns, selection, args, group, having, order);
            }
        }, cursorToListIdentifierConverter);
    }

    @Override public boolean isNearby(String identifier) {
        // Loads the full list and searches it, so each check costs a query plus a scan of all
        // rows. BroadcastingMarkerRepository runs this check before every mark.
        return getNearbyMarkers().contains(identifier);
    }

    @Override public void markAsNearby(final String identifier) {
        databaseExecutor.execute(new DatabaseTransaction() {
            @Override public void call(SQLiteDatabase database) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("identifier", identifier);

                String table         = "geolocation_markers";
                String nullColumnHack = null;
                // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of
                // throwing.
                int conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE;

                database.insertWithOnConflict(table, nullColumnHack, contentValues, conflictAlgorithm);
            }
        });
    }

    @Override public void markAsUndetected(final String identifier) {
        databaseExecutor.execute(new DatabaseTransaction() {
            @Override public void call(SQLiteDatabase database) {
                String table       = "geolocation_markers";
                String whereClause = "identifier = ?";
                // The identifier is bound to the ? placeholder rather than written into the SQL.
                // Deleting an identifier that is not stored removes zero rows without error.
                String[] whereArgs = { identifier };

                database.delete(table, whereClause, whereArgs);
            }
        });
    }
}
