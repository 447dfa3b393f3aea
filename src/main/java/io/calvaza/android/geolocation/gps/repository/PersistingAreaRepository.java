/*
 * Keeps target areas as rows of the geolocation_areas table and runs every read and write through
 * the DatabaseExecutor. Writes are DatabaseTransaction callbacks. Reads are a DatabaseCommand
 * whose cursor is turned into a list by the converter built in the constructor. setTargetedAreas
 * replaces the whole table rather than merging into it.
 */
package io.calvaza.android.geolocation.gps.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.database.CursorToListConverter;
import io.calvaza.android.database.DatabaseCommand;
import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.database.DatabaseTransaction;
import io.calvaza.android.geolocation.gps.location.Area;

import java.util.List;

public class PersistingAreaRepository implements AreaRepository {
    @NonNull private final DatabaseExecutor databaseExecutor;

    @NonNull private final Converter<Cursor, List<Area>> cursorToListAreaConverter;

    public PersistingAreaRepository(@NonNull DatabaseExecutor databaseExecutor,
                                    @NonNull Converter<Cursor, Area> cursorToAreaConverter) {
        this.databaseExecutor = databaseExecutor;
        // Built once from the per-row converter and reused by every read.
        cursorToListAreaConverter = CursorToListConverter.cursorToListConverter(cursorToAreaConverter);
    }

    @Override public void clearTargetedAreas() {
        databaseExecutor.execute(new DatabaseTransaction() {
            @Override public void call(SQLiteDatabase database) {
                // A null where clause deletes every row.
                database.delete("geolocation_areas", null, null);
            }
        });
    }

    @NonNull @Override public List<Area> getTargetedAreas() {
        return databaseExecutor.execute(new DatabaseCommand() {
            @Override public Cursor call(SQLiteDatabase database) {
                final String table     = "geolocation_areas";
                // All-null arguments select every column of every row with no ordering, so the
                // list comes back in whatever order SQLite returns.
                final String[] columns = null;
                final String selection = null;
                final String[] args    = null;
                final String group     = null;
                final String order     = null;
                final String having    = null;

                // SQLiteDatabase.query takes having before orderBy, which is why the arguments
                // appear in this order.
                return database.query(table, columns, selection, args, group, having, order);
            }
        }, cursorToListAreaConverter);
    }

    @Override public void setTargetedAreas(final List<Area> areas) {
        databaseExecutor.execute(new DatabaseTransaction() {
            @Override public void call(SQLiteDatabase database) {
                // The existing rows are deleted first so the new list replaces the old one instead
                // of adding to it. An empty list leaves the table empty.
                database.delete("geolocation_areas", null, null);

                for (Area area : areas) {
                    ContentValues contentValues = new ContentValues();
                    // These column names must match what the cursor converter reads back.
                    contentValues.put("marker_identifier", area.getMarkerId());
                    contentValues.put("latitude", area.getLatitude());
                    contentValues.put("longitude", area.getLongitude());
                    contentValues.put("radius", area.getRadius());

                    database.insert("geolocation_areas", null, contentValues);
                }
            }
        });
    }
}
