/*
 * Robolectric tests of the map wrapper on the OSM path: each test initialises CalvazaMap, builds a
 * plain activity, sets a MapWrapperView as its content and then checks what the map shows. Two
 * tests hand the wrapper an MBTiles file made on the fly with SQLite, holding one green tile at
 * zoom 10 under the test position. They then poll the map's tile provider and overlays through
 * await, which moves Robolectric's main looper on between checks. The third test drives
 * HidingControlsWithDelayMapWrapperListener directly and counts hides through the wrapper's
 * controls listener.
 */
package io.calvaza.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.Picasso;

import io.calvaza.android.map.listeners.HidingControlsWithDelayMapWrapperListener;
import io.calvaza.android.map.models.MapObjects;
import io.calvaza.android.map.models.Marker;
import io.calvaza.android.map.models.MarkerIcon;
import io.calvaza.android.map.providers.MbTilesMapViewProvider;
import io.calvaza.android.map.views.osm.MbtilesOsmMapView;
import io.calvaza.android.map.views.osm.overlay.items.MultipleItemizedIconOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polygon;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class MbTilesMapTest {

    /**
     * The one zoom level that holds a tile; it is also written as minzoom in the metadata, which
     * the first test reads back as the map's minimum zoom.
     */
    private static final int ZOOM = 10;
    /**
     * The marker's position, used for the tile indices and, in the KML test, as a point inside the
     * polygon and as the Point placemark.
     */
    private static final double LATITUDE = 46.89;
    private static final double LONGITUDE = -0.93;

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Encodes a 16×16 bitmap of one colour as PNG at quality 100, giving real image bytes for the
     * tile blob and for the marker icon file.
     */
    private static byte[] png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** An MBTiles file holding one tile, the one around the park at zoom 10. */
    private File mbtiles(int tileX, int tileY) {
        File file = new File(application.getFilesDir(), "park.mbtiles");
        // openOrCreateDatabase opens the file if it already exists, so the plain CREATE TABLE
        // statements below expect a new file.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name TEXT, value TEXT)");
        db.execSQL("CREATE TABLE tiles (zoom_level INTEGER, tile_column INTEGER, tile_row INTEGER, tile_data BLOB)");
        // Bounds are west,south,east,north, as MBTiles defines them; the test position (-0.93,
        // 46.89) lies inside them.
        db.execSQL("INSERT INTO metadata VALUES ('minzoom', '10'), ('maxzoom', '12'), ('bounds', '-1.0,46.8,-0.8,47.0')");
        ContentValues tile = new ContentValues();
        tile.put("zoom_level", ZOOM);
        tile.put("tile_column", tileX);
        // MBTiles rows count from the south
        tile.put("tile_row", (1 << ZOOM) - 1 - tileY);
        tile.put("tile_data", png(Color.GREEN));
        db.insert("tiles", null, tile);
        db.close();
        return file;
    }

    /**
     * Calls check until it returns non-null, at most 500 times. Between tries it moves the main
     * looper 100 ms of Robolectric time on and sleeps 10 ms of real time, so work on other threads
     * can go on. After 50 s of looper time it gives up and returns null, which the callers'
     * asserts or casts then fail on.
     */
    private static <T> T await(Callable<T> check) throws Exception {
        for (int i = 0; i < 500; i++) {
            T value = check.call();
            if (value != null) {
                return value;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void anMbTilesFileShowsItsTileAndItsMarker() throws Exception {
        Picasso picasso = new Picasso.Builder(application).build();
        // Picasso allows one singleton per process; when one is already set, the earlier instance
        // stays, while this test still passes its own instance to the configuration below.
        try {
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException alreadySet) {
            // another test of this run set it
        }
        CalvazaMap.initialize(new CalvazaMap.Configuration(application).withOsmMaps(true).withPicasso(picasso).withOsmUserLocation(false));
        // The icon file holds a red PNG, so its file URI resolves to an image that decodes.
        File icon = new File(application.getFilesDir(), "arena.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(png(Color.RED));
        }
        // No focused icon: the marker shows its default icon
        Marker arena = Marker.Builder.marker("arena").withLatitude(LATITUDE).withLongitude(LONGITUDE)
                .withDefaultMarker(MarkerIcon.Builder.markerIcon().withUri(Uri.fromFile(icon).toString()).build()).build();
        // Indices of the tile under the marker position; they go both to mbtiles, which stores
        // that tile, and to the lookup below, so both name the same tile.
        int tileX = org.osmdroid.views.MapView.getTileSystem().getTileXFromLongitude(LONGITUDE, ZOOM);
        int tileY = org.osmdroid.views.MapView.getTileSystem().getTileYFromLatitude(LATITUDE, ZOOM);

        // setup() takes the activity through create, start and resume, so it can host the wrapper
        // as its content.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapWrapperView wrapper = new MapWrapperView(activity);
        activity.setContentView(wrapper);
        // Observable.just emits the file as soon as it is subscribed to, and the checks below run
        // without idling the looper, so the map view must exist and the loading view must be
        // hidden by the time initWith returns.
        wrapper.initWith(Collections.singletonList(arena), new MbTilesMapViewProvider(Observable.just(mbtiles(tileX, tileY)), false), null);

        MbtilesOsmMapView map = wrapper.findViewById(io.calvaza.android.map.R.id.map_osm_mbtiles_view);
        assertNotNull(map);
        assertEquals(View.GONE, wrapper.findViewById(io.calvaza.android.map.R.id.map_loading_view).getVisibility());
        // The map's minimum zoom must equal the file's minzoom of 10; a delta of 0 asks for an
        // exact match.
        assertEquals(ZOOM, map.getMinZoomLevel(), 0);
        // getMapTile gives null until the tile has been read from the file, hence the polling.
        Drawable tile = await(() -> map.getTileProvider().getMapTile(MapTileIndex.getTileIndex(ZOOM, tileX, tileY)));
        assertNotNull(tile);

        // Looks at the first MultipleItemizedIconOverlay only and reads its first item's drawable
        // for state 0; the result stays null until that drawable is a StateListDrawable.
        Drawable markerIcon = await(() -> {
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof MultipleItemizedIconOverlay) {
                    OverlayItem item = ((MultipleItemizedIconOverlay<?>) overlay).getItem(0);
                    return item.getMarker(0) instanceof StateListDrawable ? item.getMarker(0) : null;
                }
            }
            return null;
        });
        assertTrue(markerIcon instanceof StateListDrawable);
    }
    @Test
    public void theMapsKmlFileShowsItsPlacesAsALayerUnderTheMarkers() throws Exception {
        // Initialised without a Picasso instance, unlike the first test.
        CalvazaMap.initialize(new CalvazaMap.Configuration(application).withOsmMaps(true).withOsmUserLocation(false));
        File kml = new File(application.getFilesDir(), "park.kml");
        try (FileOutputStream out = new FileOutputStream(kml)) {
            // KML coordinates are longitude,latitude: the closed ring spans longitudes -0.94 to
            // -0.92 and latitudes 46.88 to 46.90, which holds the test position, and the Point
            // placemark sits exactly on it.
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>"
                    + "<Placemark><name>Arène</name><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                    + "-0.94,46.88 -0.92,46.88 -0.92,46.90 -0.94,46.88</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                    + "<Placemark><name>Entrée</name><Point><coordinates>-0.93,46.89,0</coordinates></Point></Placemark>"
                    + "</Document></kml>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        int tileX = org.osmdroid.views.MapView.getTileSystem().getTileXFromLongitude(LONGITUDE, ZOOM);
        int tileY = org.osmdroid.views.MapView.getTileSystem().getTileYFromLatitude(LATITUDE, ZOOM);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapWrapperView wrapper = new MapWrapperView(activity);
        activity.setContentView(wrapper);
        // No markers and one KML URI, so anything on the map comes from the KML file.
        wrapper.initWith(MapObjects.Builder.mapObjects().withMarkers(Collections.emptyList())
                .withKmlUris(Collections.singletonList(Uri.fromFile(kml).toString())).build(),
                new MbTilesMapViewProvider(Observable.just(mbtiles(tileX, tileY)), false), null);

        MbtilesOsmMapView map = wrapper.findViewById(io.calvaza.android.map.R.id.map_osm_mbtiles_view);
        // Waits for a FolderOverlay at index 0, which osmdroid draws first, so the KML layer lies
        // under the markers; if it never comes, layer is null and the next line throws.
        FolderOverlay layer = await(() -> map.getOverlays().get(0) instanceof FolderOverlay ? (FolderOverlay) map.getOverlays().get(0) : null);
        // One item per placemark, in document order: the polygon, then the point as an osmdroid
        // Marker.
        assertEquals(2, layer.getItems().size());
        Polygon arena = (Polygon) layer.getItems().get(0);
        assertEquals("Arène", arena.getTitle());
        // contains takes latitude first; the ring's bounding box is 46.88 to 46.90 by -0.94 to
        // -0.92, so (46.89, -0.93) is inside.
        assertTrue(arena.getBounds().contains(LATITUDE, LONGITUDE));
        // The KML point -0.93,46.89,0 must come back with latitude first; its altitude 0 matches
        // the two-argument GeoPoint's default.
        assertEquals(new GeoPoint(46.89, -0.93), ((org.osmdroid.views.overlay.Marker) layer.getItems().get(1)).getPosition());
    }

    @Test
    public void controlsHideOnceWhenTheMapIsAttachedTwiceWithinTheDelay() {
        CalvazaMap.initialize(new CalvazaMap.Configuration(application).withOsmMaps(true).withOsmUserLocation(false));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapWrapperView wrapper = new MapWrapperView(activity);
        activity.setContentView(wrapper);
        // A one-element array lets the anonymous listener count, since a captured local must be
        // effectively final.
        int[] hidden = {0};
        wrapper.setControlsListener(new MapWrapperControlsListener() {
            @Override
            public void onControlsHidden() {
                hidden[0]++;
            }

            @Override
            public void onControlsDisplayed() {
            }
        });
        // Built with a delay of 1000; the two attaches below are 500 apart in looper time, inside
        // that delay.
        HidingControlsWithDelayMapWrapperListener listener = HidingControlsWithDelayMapWrapperListener.hidingControlsMapWrapperListener(1000);

        listener.onMapAttached(wrapper);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        listener.onMapAttached(wrapper);
        // Two seconds is past the delay counted from either attach, so every hide still scheduled
        // has run by the assertion, and exactly one must have.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(1, hidden[0]);
    }
}
