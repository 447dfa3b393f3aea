package com.bratero.android.core.data.map;

import static org.junit.Assert.assertEquals;

import com.bratero.android.PdfConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.util.TileSystem;
import org.osmdroid.util.TileSystemWebMercator;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import stubs.TileServer;

@RunWith(RobolectricTestRunner.class)
public class MapTilesTest {

    private static TileServer server;

    @BeforeClass
    public static void startTiles() throws Exception {
        server = new TileServer(0, Paths.get("stubs/data/map/park.json"));
        System.setProperty("tiles.url", server.url());
    }

    @AfterClass
    public static void stopTiles() {
        System.clearProperty("tiles.url");
        server.close();
    }

    /** The tile that osmdroid asks for at the park's centre shows the park, not the surroundings. */
    @Test
    public void centreTileOfTheParkIsDrawnFromItsAreas() throws Exception {
        TileSystem tiles = new TileSystemWebMercator();
        int zoom = 17;
        int x = tiles.getTileXFromLongitude(PdfConfig.Map.MAP_CENTER.getLongitude() + 0.0005, zoom);
        int y = tiles.getTileYFromLatitude(PdfConfig.Map.MAP_CENTER.getLatitude() - 0.002, zoom);
        String url = new PdfMapTileSource().getTileURLString(MapTileIndex.getTileIndex(zoom, x, y));

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        BufferedImage tile;
        try (InputStream in = connection.getInputStream()) {
            tile = ImageIO.read(in);
        }
        assertEquals(256, tile.getWidth());
        assertEquals(0xFFA9CF8A, tile.getRGB(128, 128));

        String outside = new PdfMapTileSource().getTileURLString(MapTileIndex.getTileIndex(15, x >> 2, y >> 2));
        assertEquals(404, ((HttpURLConnection) new URL(outside).openConnection()).getResponseCode());
    }
}
