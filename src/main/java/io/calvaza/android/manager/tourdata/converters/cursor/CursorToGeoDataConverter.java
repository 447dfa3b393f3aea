/*
 * Steps through every row once. The map point comes from the first row only, and each row that has
 * a radius adds an area. The result pairs the place, which is null when the cursor has no rows,
 * with the areas in row order, which may be empty.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;
import android.util.Pair;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.GeolocationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Geodata rows (latitude, longitude, radius, map): the first row gives the node's place, on the
 * online map ("gmap") or on the MBTILES map asset it names; every row with a radius gives an area.
 */
public class CursorToGeoDataConverter implements Converter<Cursor, Pair<Geolocation, List<GeoArea>>> {

    private static final String ONLINE_MAP = "gmap";

    @Override
    public Pair<Geolocation, List<GeoArea>> convert(Cursor cursor) {
        // Stays null until the first row is read; that row alone sets it.
        Geolocation geolocation = null;
        final List<GeoArea> areas = new ArrayList<>();
        while (cursor.moveToNext()) {
            final Double latitude = doubleFor(cursor, "latitude");
            final Double longitude = doubleFor(cursor, "longitude");
            final Double radius = doubleFor(cursor, "radius");
            final String map = cursor.getString(cursor.getColumnIndexOrThrow("map"));
            if (geolocation == null) {
                // A NULL map counts as online. Only a named map other than gmap selects MBTILES,
                // with that name as the asset id.
                final boolean online = map == null || ONLINE_MAP.equals(map);
                geolocation = Geolocation.Builder.geolocation()
                        .withType(online ? GeolocationType.ONLINE : GeolocationType.MBTILES)
                        .withLatitude(latitude)
                        .withLongitude(longitude)
                        .withAssetId(online ? null : map)
                        .build();
            }
            // For example, the rows (48.8, 2.3, 50, gmap) and (48.9, 2.4, NULL, gmap) give an
            // ONLINE place at 48.8, 2.3 and one area of radius 50; the second row adds nothing.
            if (radius != null) {
                areas.add(GeoArea.Builder.geoArea()
                        .withLatitude(latitude)
                        .withLongitude(longitude)
                        .withRadius(radius)
                        .build());
            }
        }
        return new Pair<>(geolocation, areas);
    }

    /**
     * Reads a nullable REAL column and returns null for SQL NULL, so latitude and longitude may be
     * null in both the place and the areas.
     */
    private static Double doubleFor(Cursor cursor, String column) {
        final int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? null : cursor.getDouble(index);
    }
}
