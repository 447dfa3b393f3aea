/*
 * Shows an offline map view drawn only from tiles in one MBTiles SQLite file, with network tile
 * loading turned off. The constructor first reads the file's metadata table for zoom limits and
 * bounds, then builds the tile source and archive provider from those values. Zoom limits missing
 * from the metadata fall back to the lowest or highest zoom_level in the tiles table, and then to
 * fixed defaults. The given background color fills the view, the tiles still loading and the
 * loading grid lines.
 */
package io.calvaza.android.map.views.osm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import io.calvaza.android.map.utils.OsmUtils;
import io.calvaza.android.map.views.osm.sources.ColorizingBackgroundXYTileSource;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.IArchiveFile;
import org.osmdroid.tileprovider.modules.MBTilesFileArchive;
import org.osmdroid.tileprovider.modules.MapTileFileArchiveProvider;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.util.SimpleRegisterReceiver;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;

public class MbtilesOsmMapView extends AbsOsmMapView {

    /**
     * Starting values only; extractMetadata overwrites both zoom limits in the constructor before
     * the tile source reads them.
     */
    private int maxZoom = 18;
    private int minZoom = 7;
    /**
     * Stays null when the metadata table has no bounds row, and is then passed as null to
     * setScrollableAreaLimitDouble.
     */
    private BoundingBox bounds;

    public MbtilesOsmMapView(Context context, File file) {
        this(context, file, false);
    }

    public MbtilesOsmMapView(Context context, File file, boolean shouldApplyDensity) {
        this(context, file, shouldApplyDensity, 0);
    }

    public MbtilesOsmMapView(Context context, File file, boolean shouldApplyDensity, int bgColor) {
        super(context);

        setId(io.calvaza.android.map.R.id.map_osm_mbtiles_view);
        setUseDataConnection(false);
        // Must run before the tile source is built, since that source takes minZoom and maxZoom as
        // set here.
        extractMetadata(file.getAbsolutePath(), shouldApplyDensity);

        this.setVerticalMapRepetitionEnabled(false);
        this.setHorizontalMapRepetitionEnabled(false);

        final ColorizingBackgroundXYTileSource tileSource =
                new ColorizingBackgroundXYTileSource(minZoom, maxZoom, bgColor);
        MapTileModuleProviderBase moduleProvider =
                new MapTileFileArchiveProvider(
                        new SimpleRegisterReceiver(context),
                        tileSource, new IArchiveFile[]{MBTilesFileArchive.getDatabaseFileArchive(file)});

        this.setTileProvider(new MapTileProviderArray(tileSource, null, new MapTileModuleProviderBase[]{moduleProvider}));
        this.setScrollableAreaLimitDouble(bounds);
        this.setBackgroundColor(bgColor);
        this.getOverlayManager().getTilesOverlay().setLoadingBackgroundColor(bgColor);
        this.getOverlayManager().getTilesOverlay().setLoadingLineColor(bgColor);
    }

    /**
     * A givenZoom of -1 means the metadata table had no such row, so the limit is taken from the
     * tiles table with an aggregate built from prefix, e.g. "select max(zoom_level) from tiles";
     * defaultZoom is used only when the query returns no row.
     */
    private int extractLimitZoom(final SQLiteDatabase db, final String prefix, final int givenZoom, final int defaultZoom) {
        if (givenZoom != -1) {
            return givenZoom;
        }

        Cursor fZoomCur = db.rawQuery("select " + prefix + "(zoom_level) from tiles", null);
        int fZoom = defaultZoom;
        if (fZoomCur.moveToNext()) {
            fZoom = fZoomCur.getInt(0);
        }
        fZoomCur.close();
        return fZoom;
    }

    private void extractMetadata(String filePath, boolean shouldApplyDensity) {
        final SQLiteDatabase db = SQLiteDatabase.openDatabase(filePath, null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
        Cursor cur = db.rawQuery("select * from metadata", null);
        // -1 marks a zoom limit absent from the metadata, which extractLimitZoom then resolves.
        int lmax = -1;
        int lmin = -1;

        while (cur.moveToNext()) {
            final String name = cur.getString(cur.getColumnIndex("name"));
            if ("maxzoom".equals(name)) {
                lmax = cur.getInt(cur.getColumnIndex("value"));
            } else if ("minzoom".equals(name)) {
                lmin = cur.getInt(cur.getColumnIndex("value"));
            } else if ("bounds".equals(name)) {
                // bounds are stored as "west,south,east,north"
                String[] nSED = cur.getString(cur.getColumnIndex("value")).split(",");
                // GeoPoint takes latitude first, so for a value "-10,35,5,45" the points are (35,
                // -10) in the south-west and (45, 5) in the north-east.
                List<GeoPoint> goes = Arrays.asList(new GeoPoint(Double.parseDouble(nSED[1]), Double.parseDouble(nSED[0])),
                        new GeoPoint(Double.parseDouble(nSED[3]), Double.parseDouble(nSED[2])));

                bounds = BoundingBox.fromGeoPoints(goes);
            }
        }

        cur.close();
        minZoom = extractLimitZoom(db, "min", lmin, 7);
        // The fallback defaults here are 7 and 17, used only when neither the metadata nor the
        // tiles query gives a value.
        maxZoom = extractLimitZoom(db, "max", lmax, 17);
        db.close();
        if (shouldApplyDensity) {
            minZoom = OsmUtils.applyDensity(minZoom, getResources().getDisplayMetrics().density);
            // Keeps the adjusted minimum from rising above the maximum zoom, so the zoom range
            // never ends up inverted.
            minZoom = Math.min(minZoom, maxZoom);
        }
    }
}
