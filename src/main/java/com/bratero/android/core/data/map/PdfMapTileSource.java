/*
 * Supplies osmdroid with map tile URLs for zoom levels 16 to 20, in 256-pixel PNG tiles, all drawn
 * from a single base URL.
 */
package com.bratero.android.core.data.map;

import androidx.annotation.NonNull;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;

/**
 * Special TileSource for the park maps
 */
public class PdfMapTileSource extends OnlineTileSourceBase {

    private static final String NAME = "Theme Park Tiles";
    private static final String TILE_EXTENSION = ".png";
    private static final int TILE_SIZE_PX = 256;

    private static final String[] TILE_SERVER_URL = {
        "https://tiles.themepark.example"
    };

    public PdfMapTileSource() {
        super(NAME, 16, 20, TILE_SIZE_PX,
                TILE_EXTENSION,
                // The system property "tiles.url" points the map at another tile server.
                new String[]{System.getProperty("tiles.url", TILE_SERVER_URL[0])});
    }

    @Override
    public String getTileURLString(final long pMapTileIndex) {
        final int zoom = MapTileIndex.getZoom(pMapTileIndex);
        // Flips the row index from osmdroid's top-origin numbering to a bottom-origin one: at zoom
        // 16 there are 65536 rows, so row 0 becomes 65535 and row 65535 becomes 0.
        final int y = (1 << zoom) - MapTileIndex.getY(pMapTileIndex) - 1;
        final int x = MapTileIndex.getX(pMapTileIndex);
        // The tile coordinates travel as query parameters on the base URL rather than as path
        // segments.
        return this.getBaseUrl() + "?z=" + zoom + "&x=" + x + "&y=" + y;
    }

    @NonNull
    @Override
    public String toString() {
        return name();
    }
}
