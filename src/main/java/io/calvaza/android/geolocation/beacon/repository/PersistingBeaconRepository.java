/*
 * Stores targeted beacons as rows of the geolocation_beacons table, with the columns
 * marker_identifier, beacon_identifier and radius, and reads them back. Each method hands a
 * callback to the DatabaseExecutor. Writes pass a DatabaseTransaction that works directly on the
 * SQLiteDatabase. Reads pass a DatabaseCommand that returns a Cursor, together with a list
 * converter that turns that cursor into the returned list.
 */
package io.calvaza.android.geolocation.beacon.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.database.CursorToListConverter;
import io.calvaza.android.database.DatabaseCommand;
import io.calvaza.android.database.DatabaseExecutor;
import io.calvaza.android.database.DatabaseTransaction;
import io.calvaza.android.geolocation.beacon.model.Beacon;

import java.util.List;

public class PersistingBeaconRepository implements BeaconRepository {

    @NonNull
    private final DatabaseExecutor databaseExecutor;

    /**
     * These list converters wrap the injected per-row converters and are built once in the
     * constructor, so every read of the same kind reuses them.
     */
    @NonNull
    private final Converter<Cursor, List<Beacon>> cursorToListBeaconConverter;

    @NonNull
    private Converter<Cursor, List<String>> cursorToListMarkerIdentifierConverter;

    public PersistingBeaconRepository(@NonNull DatabaseExecutor databaseExecutor,
                                      @NonNull Converter<Cursor, Beacon> cursorToBeaconConverter,
                                      @NonNull Converter<Cursor, String> cursorToMarkerIdentifierConverter) {
        this.databaseExecutor = databaseExecutor;
        this.cursorToListBeaconConverter = CursorToListConverter.cursorToListConverter(cursorToBeaconConverter);
        this.cursorToListMarkerIdentifierConverter = CursorToListConverter.cursorToListConverter(cursorToMarkerIdentifierConverter);
    }

    @Override
    public void clearTargetedBeacons() {
        this.databaseExecutor.execute(new DatabaseTransaction() {
            @Override
            public void call(SQLiteDatabase database) {
                // A null where clause deletes every row, so the whole target set is dropped.
                database.delete("geolocation_beacons", null, null);
            }
        });
    }

    @Override
    @NonNull
    public List<Beacon> getTargetedBeaconFor(@NonNull final String beaconIdentifier) {
        return this.databaseExecutor.execute(new DatabaseCommand() {
            @Override
            public Cursor call(SQLiteDatabase database) {
                String table = "geolocation_beacons";
                String selection = "beacon_identifier = ?";
                String[] selectionArg = {String.valueOf(beaconIdentifier)};
                // A null column array selects all columns of each row whose beacon_identifier
                // equals the argument. The identifier is bound as a ? argument rather than joined
                // into the SQL text.
                return database.query(table, null, selection, selectionArg, null, null, null);
            }
        }, this.cursorToListBeaconConverter);
    }

    @NonNull
    @Override
    public List<String> getTargetedMarkerIds() {
        return this.databaseExecutor.execute(new DatabaseCommand() {
            @Override
            public Cursor call(SQLiteDatabase database) {
                String table = "geolocation_beacons";
                String[] columns = {"marker_identifier"};
                // This is a distinct query on marker_identifier alone, so a marker targeted by
                // several beacons appears once. For example, rows (m1,b1), (m1,b2) and (m2,b3)
                // give m1 and m2.
                return database.query(true, table, columns, null, null, null, null, null, null);
            }
        }, this.cursorToListMarkerIdentifierConverter);
    }

    @Override
    public void setTargetedBeacons(final List<Beacon> beacons) {
        this.databaseExecutor.execute(new DatabaseTransaction() {

            @Override
            public void call(SQLiteDatabase database) {
                // Clearing first makes this a full replacement: afterwards the table holds exactly
                // the given list, and an empty list leaves it empty.
                database.delete("geolocation_beacons", null, null);

                // The list must be non-null, because iterating a null list throws a
                // NullPointerException.
                for (Beacon beacon : beacons) {
                    ContentValues values = new ContentValues();
                    values.put("marker_identifier", beacon.getMarkerId());
                    values.put("beacon_identifier", beacon.getBeaconId());
                    // Values left unset on the builder are written as they are, that is a null
                    // beacon identifier and a radius of 0.0.
                    values.put("radius", beacon.getRadius());
                    database.insert("geolocation_beacons", null, values);
                }
            }
        });
    }
}
