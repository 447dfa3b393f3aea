/*
 * Schema of the geolocation tables, all created with IF NOT EXISTS, so running the statements
 * again is harmless.
 */
package io.calvaza.android.geolocation.database;

import android.database.sqlite.SQLiteDatabase;

import io.calvaza.android.database.DatabaseListener;

/**
 * Creates the tables of the geolocation library: the areas around markers, the markers found nearby and the
 * beacons of markers. An upgrade keeps them, creating those that are missing.
 */
public class GeolocationDatabaseListener implements DatabaseListener {

    @Override
    public void onDatabaseCreate(SQLiteDatabase db) {
        // Areas have no key, so several rows may share one marker_identifier, one for each area of
        // a marker.
        db.execSQL("CREATE TABLE IF NOT EXISTS geolocation_areas (marker_identifier TEXT NOT NULL, latitude REAL, longitude REAL, radius REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS geolocation_markers (identifier TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE IF NOT EXISTS geolocation_beacons (marker_identifier TEXT NOT NULL, beacon_identifier TEXT NOT NULL, radius REAL)");
    }

    @Override
    public void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns creation: existing tables and their rows are left as they are, and only absent
        // tables are added.
        onDatabaseCreate(db);
    }
}
