package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratero.android.core.data.filters.QuickFilter;
import com.bratero.android.core.data.filters.SubFilter;
import com.bratero.android.core.data.tourdata.CalvazaLink;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.poi.EmptyLoadingPoiAdapter;
import com.bratero.android.ui.common.webview.UrlWebViewCnCActivity;
import com.bratero.android.ui.map.FiltersActivity;
import com.bratero.android.ui.poi.PoiCarrouselActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.poi.PoiDetailKeysPDFActivity;
import com.bratero.android.ui.poi.RestaurantMenuActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import io.calvaza.android.map.views.osm.overlay.items.MultipleItemizedIconOverlay;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.util.TileSystem;
import org.osmdroid.util.TileSystemWebMercator;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stubs.TileServer;

/** The map tab and the screens it leads to, opened from the app's start as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationServices.class)
public class MapJourneyTest {

    /** Where the user stands: inside the park, south-west of the shows. */
    private static final double USER_LAT = 46.5002;
    /**
     * GPS fixes use this point together with USER_LAT, and the location overlay must report
     * exactly this latitude; the walking distances asserted later (189 m, 450 m) are measured from
     * here.
     */
    private static final double USER_LNG = 1.5001;

    /**
     * One set of stand-in servers for all the tests: the app keeps its API clients, built on the first
     * server's address, from one test to the next.
     */
    private static AppRun run;
    private static TileServer tiles;

    /**
     * Runs once before any test, so the servers and the tiles.url property exist before the first
     * splash starts the app.
     */
    @BeforeClass
    public static void servers() throws Exception {
        // AppRun is closed only in stopServers, so every test reuses this one.
        run = new AppRun(true);
        // Port 0 lets the tile server pick a free port; it serves the park described in the JSON
        // file.
        tiles = new TileServer(0, Paths.get("stubs/data/map/park.json"));
        // The property is cleared again only after all tests have run.
        System.setProperty("tiles.url", tiles.url());
    }

    /**
     * Undoes servers() in reverse order: the property first, then the tile server, then the shared
     * run.
     */
    @AfterClass
    public static void stopServers() throws Exception {
        System.clearProperty("tiles.url");
        tiles.close();
        run.close();
    }

    /** From the splash through the first-run setup to the root screen, with location allowed. */
    private static RootActivity start() throws Exception {
        // Granted before the splash starts, so the root screen is created with location already
        // allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Gives the splash up to 60 s, then gives the first-run setup another 60 s at most to be
        // answered.
        ActivityController<SplashActivity> splash = run.splash(60_000);
        run.answerSetup(splash, 60_000);
        // The first activity the splash started must be the root screen; a null intent here would
        // throw before the assertion.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
        // AppRun.root builds the root activity from that exact intent, so its extras reach it.
        return AppRun.root(next).get();
    }

    /** Taps the map tab and waits for its markers. */
    private static MapView openMap(RootActivity root) throws Exception {
        // The bottom bar's second title is the map tab.
        root.findViewById(R.id.bottom_app_bar_second_title).performClick();
        // markers() is called only once the map view exists; it throws AssertionError if the view
        // carries no marker overlay.
        AppRun.runUntil(() -> root.findViewById(R.id.map_view) != null
                && markers(root.findViewById(R.id.map_view)).size() > 0, 20_000);
        return root.findViewById(R.id.map_view);
    }

    /**
     * Returns the first MultipleItemizedIconOverlay among the map's overlays; when there is none,
     * the test fails.
     */
    private static MultipleItemizedIconOverlay<?> markers(MapView map) {
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof MultipleItemizedIconOverlay) {
                return (MultipleItemizedIconOverlay<?>) overlay;
            }
        }
        throw new AssertionError("no markers on the map");
    }

    /**
     * Collects each marker's uid in overlay order; the tests compare these with POI ids such as
     * bratero:poi:show_knights and count them to know what the map shows.
     */
    private static List<String> markerIds(MapView map) {
        List<String> ids = new ArrayList<>();
        MultipleItemizedIconOverlay<?> markers = markers(map);
        for (int i = 0; i < markers.size(); i++) {
            ids.add(markers.getItem(i).getUid());
        }
        return ids;
    }

    /** The GPS gives a fix where the user stands, as it does every few seconds. */
    private static void gpsFix() {
        // The shadow LocationManager hands the simulated fix to the app's location listeners;
        // tests call this inside polling conditions so fixes keep arriving until the app uses one.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(ShadowLocationServices.fix(USER_LAT, USER_LNG));
    }

    /**
     * Zooms out as far as the map lets the user and taps a marker that shows on screen: the given
     * POI's, or the first one when null.
     */
    private static String tapMarker(MapView map, String poiId) throws Exception {
        // After setting the zoom, the projection is read only once the map has had time to redraw.
        map.getController().setZoom(16.0);
        // An always-false condition just lets the app run for 300 ms.
        AppRun.runUntil(() -> false, 300);
        MultipleItemizedIconOverlay<?> markers = markers(map);
        for (int i = 0; i < markers.size(); i++) {
            OverlayItem item = markers.getItem(i);
            // toPixels gives the unrotated pixel position; rotateAndScalePoint applies the map's
            // rotation and scale to get where the marker actually lands on screen.
            Point unrotated = map.getProjection().toPixels(item.getPoint(), null);
            Point screen = map.getProjection().rotateAndScalePoint(unrotated.x, unrotated.y, null);
            // Keeps the tap 10 px from the side edges and 40 px from the top; on a 480 px wide
            // map, for example, x must lie from 11 to 469.
            boolean onScreen = screen.x > 10 && screen.x < map.getWidth() - 10 && screen.y > 40 && screen.y < map.getHeight();
            if (onScreen && (poiId == null || poiId.equals(item.getUid()))) {
                long now = SystemClock.uptimeMillis();
                // The tap lands 10 px above the marker's point, and the up comes 60 ms after the
                // down.
                map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.x, screen.y - 10, 0));
                map.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, screen.x, screen.y - 10, 0));
                // Returns the uid so a caller that passed null learns which marker was tapped.
                return item.getUid();
            }
        }
        throw new AssertionError("no marker on screen for " + poiId);
    }

    /** Taps the POI's marker, then its drawer, and opens the detail screen that the drawer starts. */
    private static PoiDetailActivity openDetail(RootActivity root, MapView map, String poiId) throws Exception {
        // The drawer is ready once the popup is showing and its title view has text.
        tapMarker(map, poiId);
        AppRun.runUntil(() -> drawer() != null && drawer().isShowing()
                && !AppRun.texts(drawer().getContentView(), R.id.poi_drawer_title).isEmpty(), 10_000);
        // A click on the drawer's root content view starts the detail screen.
        drawer().getContentView().performClick();
        // The detail intent must carry the tapped POI's id; building the activity from that intent
        // passes the id on.
        Intent detail = started(root, PoiDetailActivity.class.getName());
        assertEquals(poiId, detail.getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
        // setup() takes the screen through create, start and resume, so its views are live when it
        // is returned.
        return Robolectric.buildActivity(PoiDetailActivity.class, detail).setup().get();
    }

    /**
     * The next screen started with this action or activity class; the screens started before it
     * (the onboarding's, the permission requests) are passed over.
     */
    private static Intent started(Activity from, String actionOrClass) {
        // Consumes the started intents in order and drops each one that does not match; the match
        // is consumed too, so a later call sees only starts that come after it.
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Matches either the action, as for ACTION_CHOOSER, or the explicit component's class
            // name; an intent with no component can match only by its action.
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + actionOrClass);
    }

    /** Opens the screen that the activity started, as the system would. */
    private static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // The screen is built from the very intent that was started, so any extras it carries
        // reach it.
        Intent started = started(from, screen.getName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * getLatestPopupWindow returns whichever popup was shown last; in these tests that popup is
     * the marker drawer.
     */
    private static PopupWindow drawer() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Each chip in the quick filter bar is tagged with its QuickFilter, and enum constants are
     * unique, so comparing with == is enough.
     */
    private static View quickFilter(RootActivity root, QuickFilter filter) {
        ViewGroup bar = root.findViewById(R.id.map_quickfilters_container);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getTag() == filter) {
                return bar.getChildAt(i);
            }
        }
        throw new AssertionError("no quick filter " + filter);
    }

    @Test
    public void theMapShowsTheFilteredMarkersAndTheUserAndATappedMarkerOpensItsDrawerAndDetail() throws Exception {
        RootActivity root = start();
        MapView map = openMap(root);
        // With the default filters the map shows three markers; the restaurant quick filter adds
        // two more below.
        assertEquals(3, markerIds(map).size());
        assertTrue(markerIds(map).contains("bratero:poi:show_knights"));

        // The park's tile under the map's centre comes from the tile server.
        TileSystem system = new TileSystemWebMercator();
        // Computes the index of the zoom-18 web Mercator tile that holds the configured map
        // centre; once the provider returns a tile for it, the tile server has answered.
        long centre = MapTileIndex.getTileIndex(18, system.getTileXFromLongitude(PdfConfig.Map.MAP_CENTER.getLongitude(), 18),
                system.getTileYFromLatitude(PdfConfig.Map.MAP_CENTER.getLatitude(), 18));
        AppRun.runUntil(() -> map.getTileProvider().getMapTile(centre) != null, 10_000);
        assertNotNull(map.getTileProvider().getMapTile(centre));

        // Keeps the last MyLocationNewOverlay found; if the map had none, located stays null and
        // the poll below throws a NullPointerException.
        MyLocationNewOverlay user = null;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof MyLocationNewOverlay) {
                user = (MyLocationNewOverlay) overlay;
            }
        }
        MyLocationNewOverlay located = user;
        AppRun.runUntil(() -> {
            gpsFix();
            // Exact equality holds because the overlay's location comes from a fix built from this
            // same double.
            return located.getMyLocation() != null && located.getMyLocation().getLatitude() == USER_LAT;
        }, 5_000);
        assertEquals(USER_LAT, located.getMyLocation().getLatitude(), 1e-6);

        // Restaurants on takes the map from three markers to five.
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        AppRun.runUntil(() -> markerIds(map).size() == 5, 10_000);
        assertTrue(markerIds(map).contains("bratero:poi:restaurant_grill"));

        // With null, the first marker on screen is tapped, whether a show or a restaurant; its uid
        // is kept to check against the detail's extra.
        String tapped = tapMarker(map, null);
        AppRun.runUntil(() -> drawer() != null && drawer().isShowing()
                && !AppRun.texts(drawer().getContentView(), R.id.poi_drawer_title).isEmpty(), 10_000);
        assertTrue(drawer().isShowing());
        // Exactly one title view with text: the drawer shows a single POI.
        assertEquals(1, AppRun.texts(drawer().getContentView(), R.id.poi_drawer_title).size());

        drawer().getContentView().performClick();
        Intent detail = started(root, PoiDetailActivity.class.getName());
        assertEquals(tapped, detail.getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));

        // Tapping the quick filter again takes the restaurants off the map.
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        // The map waits to be back at the three shows before the count is asserted.
        AppRun.runUntil(() -> markerIds(map).size() == 3, 10_000);
        assertEquals(3, markerIds(map).size());

        // The list tab: the same shows, then around the user, nearest first, by the API's walking distances.
        root.findViewById(R.id.map_tab_list).performClick();
        View list = root.findViewById(R.id.poi_list_layout);
        // The list shows the same three shows as the map.
        AppRun.runUntil(() -> AppRun.texts(list, R.id.poi_item_title).size() == 3, 10_000);
        // A row's next session reads in words ("Prochaine séance 47 minutes"), with no "null".
        for (String status : AppRun.texts(list, R.id.poi_item_next_show_status)) {
            // The pattern accepts, for example, "Prochaine séance 2 heures et 5 minutes"; rows
            // that don't start with "Prochaine" go unchecked, and the failing text is the
            // assertion's message.
            assertTrue(status, !status.startsWith("Prochaine") || status.matches("Prochaine séance \\d+ (heures?|minutes?)( et \\d+ minutes?)?"));
        }
        // A quick filter changed on the list tab leaves the list open.
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        // The map reaches five markers even while the list tab is the one shown.
        AppRun.runUntil(() -> markerIds(map).size() == 5, 10_000);
        // 800 ms more, so a tab switch caused by the filter would already have happened before the
        // selection is checked.
        AppRun.runUntil(() -> false, 800);
        assertTrue(root.findViewById(R.id.map_tab_list).isSelected());
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        // Restaurants off again; both the map and the list must be back at three before around me
        // is used.
        AppRun.runUntil(() -> markerIds(map).size() == 3 && AppRun.texts(list, R.id.poi_item_title).size() == 3, 10_000);
        View aroundMe = root.findViewById(R.id.poi_list_around_me_button);
        aroundMe.performClick();
        // 189 m, 450 m, then the night show at 458 m, below the rows on screen.
        List<String> nearestFirst = java.util.Arrays.asList("Le Grand Tournoi des Chevaliers", "Le Ballet des Faucons");
        // Keeps sending fixes until the first two rows match; rows past those two are not
        // compared.
        AppRun.runUntil(() -> {
            gpsFix();
            List<String> titles = AppRun.texts(list, R.id.poi_item_title);
            return titles.size() >= 2 && nearestFirst.equals(titles.subList(0, 2));
        }, 20_000);
        assertEquals(nearestFirst, AppRun.texts(list, R.id.poi_item_title).subList(0, 2));

        ((ViewGroup) list.findViewById(R.id.poi_list_layout_results)).getChildAt(0).performClick();
        // The first row is the nearest, the tournament, and its click opens that POI's detail.
        assertEquals("bratero:poi:show_knights",
                started(root, PoiDetailActivity.class.getName()).getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
        aroundMe.performClick();

        // Outside the park, "around me" says so and the app goes on.
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Clears earlier toasts, so a non-null latest toast can only come from this attempt.
        ShadowToast.reset();
        aroundMe.performClick();
        AppRun.runUntil(() -> {
            // A fix far outside the park, sent on each poll until the app answers with a toast.
            shadowOf(manager).simulateLocation(ShadowLocationServices.fix(48.8584, 2.2945));
            return ShadowToast.getTextOfLatestToast() != null;
        }, 10_000);
        assertEquals("Vous n'êtes pas dans le parc.", ShadowToast.getTextOfLatestToast());
        // After this click and a fix back in the park, the user stands where the other steps
        // expect.
        aroundMe.performClick();
        gpsFix();
        root.findViewById(R.id.map_tab_map).performClick();
        // Lets 600 ms run so the map tab is shown before the link is opened.
        AppRun.runUntil(() -> false, 600);

        // An in-app link to a show (its id with dashes for colons) selects it on the map.
        CalvazaLink.Builder.internalLink().withLink("calvaza://local/map/node/bratero-poi-show_night").build().open(root);
        // Waits for the drawer to show the linked show's title.
        AppRun.runUntil(() -> AppRun.texts(drawer().getContentView(), R.id.poi_drawer_title).contains("La Nuit aux Flambeaux"), 10_000);
        assertEquals(Collections.singletonList("La Nuit aux Flambeaux"), AppRun.texts(drawer().getContentView(), R.id.poi_drawer_title));
        // Clears the selection that the link made, so the map of the next test opens with no POI
        // selected.
        RepositoriesInjector.filterRepository().setSelectedPoiId(null);
    }

    @Test
    public void aListRowScrolledAwayLetsGoOfItsPoiAndIsNotFilledLaterByTheRequestOfItsBind() throws Exception {
        RootActivity root = start();
        openMap(root);
        root.findViewById(R.id.map_tab_list).performClick();
        RecyclerView results = root.findViewById(R.id.poi_list_layout_results);
        AppRun.runUntil(() -> AppRun.texts(results, R.id.poi_item_title).size() == 3, 10_000);
        // The cast assumes the list's adapter is an EmptyLoadingPoiAdapter; the test reads its
        // holders' poi field directly.
        EmptyLoadingPoiAdapter adapter = (EmptyLoadingPoiAdapter) results.getAdapter();

        // A filled row, once recycled, no longer holds its POI nor opens it.
        EmptyLoadingPoiAdapter.ViewHolder filled = bindFirstRow(adapter, results);
        // Idling the main looper delivers the POI answer that waits there, so the row is filled
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(filled.poi);
        assertTrue(filled.itemView.hasOnClickListeners());
        // Recycling a filled row must drop both its POI and its click listener.
        adapter.onViewRecycled(filled);
        assertNull(filled.poi);
        assertFalse(filled.itemView.hasOnClickListeners());

        // A row recycled before its POI arrived stays empty when the main thread gets to the answer.
        EmptyLoadingPoiAdapter.ViewHolder early = bindFirstRow(adapter, results);
        // Recycled before the looper runs, so the answer then arrives for a row that has already
        // let go.
        adapter.onViewRecycled(early);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(early.poi);
        // The title stays empty: the late answer wrote nothing into the recycled row.
        assertEquals("", ((TextView) early.itemView.findViewById(R.id.poi_item_title)).getText().toString());
        assertFalse(early.itemView.hasOnClickListeners());
        root.findViewById(R.id.map_tab_map).performClick();
    }

    /**
     * A new row bound to the list's first POI as the list binds one; its full POI is read at once, and
     * the answer waits on the main looper.
     */
    private static EmptyLoadingPoiAdapter.ViewHolder bindFirstRow(EmptyLoadingPoiAdapter adapter, RecyclerView list) {
        // A new holder is created rather than one taken from the RecyclerView, so the list's own
        // rows are left alone.
        EmptyLoadingPoiAdapter.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        // Schedulers.immediate() runs the IO work on the test thread during the bind itself.
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        try {
            adapter.bindViewHolder(row, 0);
        } finally {
            // Resetting the hook in finally restores the default IO scheduler even if the bind
            // throws, so later code does not run its IO inline.
            RxJavaHooks.setOnIOScheduler(null);
        }
        return row;
    }

    @Test
    public void theDrawersRouteStartsCourseGuidanceOnTheRoutesOfTheApi() throws Exception {
        RootActivity root = start();
        MapView map = openMap(root);
        // Taps whichever marker is on screen first.
        tapMarker(map, null);
        AppRun.runUntil(() -> drawer() != null && drawer().isShowing(), 10_000);

        // The route button in the drawer starts course guidance.
        drawer().getContentView().findViewById(R.id.poi_toolbar_route).performClick();
        TextView distance = root.findViewById(R.id.course_step_distance);
        // Keeps sending fixes until the step card shows 189 m.
        AppRun.runUntil(() -> {
            gpsFix();
            return distance.getVisibility() == View.VISIBLE && "189 m".contentEquals(distance.getText());
        }, 20_000);
        // The stand-in's straight route from where the user stands to the Tournament's arena.
        assertEquals("189 m", distance.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.course_step_title_container).getVisibility());

        // Closing the step info ends guidance; the 600 ms that follow let the card hide.
        root.findViewById(R.id.course_step_info_close).performClick();
        AppRun.runUntil(() -> false, 600);
        assertEquals(View.GONE, root.findViewById(R.id.course_step_title_container).getVisibility());
        // After guidance the map still shows its three show markers.
        assertEquals(3, markerIds(map).size());
    }

    @Test
    public void aPoisDetailOpensItsMenuPicturesPdfKeysTermsAndProgrammeAndClickAndCollectOnlyWhereOpen() throws Exception {
        // Needed before start, as the PDF ends up as a file in the app's folder on shared storage,
        // as asserted below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RootActivity root = start();
        MapView map = openMap(root);
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        // Waits for the inn's marker, which the restaurant filter adds.
        AppRun.runUntil(() -> markerIds(map).contains("bratero:poi:restaurant_inn"), 10_000);

        // The inn: its menu's two pages, and click & collect, which the API says is closed there.
        PoiDetailActivity inn = openDetail(root, map, "bratero:poi:restaurant_inn");
        View menuButton = inn.findViewById(R.id.poi_detail_restaurant_menu);
        View cnc = inn.findViewById(R.id.poi_detail_restaurant_cnc);
        AppRun.runUntil(() -> menuButton.getVisibility() == View.VISIBLE, 10_000);
        // 2 s more, so the click & collect state from the API is applied before it is checked.
        AppRun.runUntil(() -> false, 2_000);
        assertEquals(View.VISIBLE, cnc.getVisibility());
        // Alpha 0.3 and no click listener together show click & collect as closed.
        assertEquals(0.3f, cnc.getAlpha(), 0.01f);
        assertFalse(cnc.hasOnClickListeners());

        menuButton.performClick();
        RestaurantMenuActivity menu = opened(inn, RestaurantMenuActivity.class);
        ViewPager2 pages = menu.findViewById(R.id.restaurant_menu_pager);
        // The menu pager has one page per menu page, two for the inn.
        assertEquals(2, pages.getAdapter().getItemCount());
        AppRun.runUntil(() -> pictureOf(pages) != null, 10_000);
        assertNotNull(pictureOf(pages));

        // The tournament: its second picture in the carrousel, full screen, and its programme PDF.
        PoiDetailActivity knights = openDetail(root, map, "bratero:poi:show_knights");
        View pdfButton = knights.findViewById(R.id.poi_detail_download_pdf);
        ViewPager2 carrousel = knights.findViewById(R.id.poi_detail_carrousel_pager);
        // Waits for the PDF button, the carrousel's adapter and content on its first page.
        AppRun.runUntil(() -> pdfButton.getVisibility() == View.VISIBLE && carrousel.getAdapter() != null
                && ((ViewGroup) carrousel.getChildAt(0)).getChildCount() > 0, 10_000);
        assertEquals(1, carrousel.getAdapter().getItemCount());

        ((ViewGroup) carrousel.getChildAt(0)).getChildAt(0).performClick();
        PoiCarrouselActivity pictures = opened(knights, PoiCarrouselActivity.class);
        ViewPager2 fullScreen = pictures.findViewById(R.id.poi_carrousel_pager);
        assertEquals(1, fullScreen.getAdapter().getItemCount());
        // The full-screen pager counts as loaded once its first page shows a bitmap.
        AppRun.runUntil(() -> pictureOf(fullScreen) != null, 10_000);
        assertNotNull(pictureOf(fullScreen));

        pdfButton.performClick();
        PoiDetailKeysPDFActivity pdf = opened(knights, PoiDetailKeysPDFActivity.class);
        View share = pdf.findViewById(R.id.pdf_download);
        AppRun.runUntil(() -> share.getVisibility() == View.VISIBLE, 10_000);
        assertEquals(View.VISIBLE, share.getVisibility());
        // After the share click, 300 ms let the app start the chooser.
        share.performClick();
        AppRun.runUntil(() -> false, 300);
        // The chooser wraps an ACTION_SEND of the PDF as a stream URI.
        Intent chooser = started(pdf, Intent.ACTION_CHOOSER);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        android.net.Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI's authority is the package name plus ".provider"; its path, appended to the
        // app's folder on shared storage, must name an existing file.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".provider", shared.getAuthority());
        // downloaded into the app's own folder, whose "temp" the provider shares
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Android/data/"
                + RuntimeEnvironment.getApplication().getPackageName() + shared.getPath()).isFile());

        // Its key card: the armour, whose description opens in full and closes again.
        View keys = knights.findViewById(R.id.poi_detail_keys);
        AppRun.runUntil(() -> keys.getVisibility() == View.VISIBLE, 5_000);
        // The key card holds a single key.
        assertEquals("1", ((TextView) knights.findViewById(R.id.poi_detail_keys_number)).getText().toString());
        TextView armour = knights.findViewById(R.id.key_description);
        assertTrue(armour.getText().toString().startsWith("Forgée pour le tournoi"));
        knights.findViewById(R.id.key_description_more).performClick();
        // Expanded, the description allows 999 lines; collapsed, it is back to 3.
        assertEquals(999, armour.getMaxLines());
        assertEquals(View.VISIBLE, knights.findViewById(R.id.key_description_less).getVisibility());
        knights.findViewById(R.id.key_description_less).performClick();
        assertEquals(3, armour.getMaxLines());

        // Its access terms; then the full programme, on the programme tab.
        knights.findViewById(R.id.poi_detail_terms).performClick();
        // The terms button shows a dialog, read here as the latest dialog.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Arène du château", ((TextView) terms.findViewById(R.id.poi_terms_dialog_access)).getText().toString());
        terms.findViewById(R.id.poi_terms_dialog_close).performClick();
        assertFalse(terms.isShowing());

        knights.findViewById(R.id.poi_detail_program).performClick();
        // The programme button finishes the detail and shows the root's fragment tagged PROGRAM.
        AppRun.runUntil(() -> knights.isFinishing() && root.getSupportFragmentManager().findFragmentByTag("PROGRAM") != null, 5_000);
        assertTrue(knights.isFinishing());
        assertTrue(root.getSupportFragmentManager().findFragmentByTag("PROGRAM").isVisible());
        // Back to the map tab before the map is panned.
        root.findViewById(R.id.bottom_app_bar_second_title).performClick();
        AppRun.runUntil(() -> false, 300);

        // The grill, north of the shows (the user pans the map to it), open for click & collect: its button
        // opens the ordering page.
        map.getController().setCenter(new GeoPoint(46.504, 1.5011));
        // tapMarker taps only markers on screen, so the map is centred near the grill first.
        PoiDetailActivity grill = openDetail(root, map, "bratero:poi:restaurant_grill");
        View order = grill.findViewById(R.id.poi_detail_restaurant_cnc);
        // The button gets a listener only once click & collect is open there.
        AppRun.runUntil(order::hasOnClickListeners, 10_000);
        order.performClick();
        UrlWebViewCnCActivity ordering = opened(grill, UrlWebViewCnCActivity.class);
        // The ordering screen loads the URL it was given into its web view.
        assertEquals("https://ordering.park.example/", shadowOf((android.webkit.WebView) ordering.findViewById(R.id.webview)).getLastLoadedUrl());

        // The map back to the shows alone, as the other tests find it.
        quickFilter(root, QuickFilter.RESTAURANTS).performClick();
        // Restaurants off, leaving the map with its three shows.
        AppRun.runUntil(() -> markerIds(map).size() == 3, 10_000);
    }

    @Test
    public void theFiltersScreenNarrowsTheMapBySubFilterAndHidesVisitedPoisWhenAsked() throws Exception {
        RootActivity root = start();
        MapView map = openMap(root);

        // The user has seen the tournament.
        tapMarker(map, "bratero:poi:show_knights");
        AppRun.runUntil(() -> drawer() != null && drawer().isShowing(), 10_000);
        View seen = drawer().getContentView().findViewById(R.id.poi_toolbar_check);
        // Marks the tournament as seen; the selected state shows the mark took.
        seen.performClick();
        AppRun.runUntil(seen::isSelected, 5_000);

        // Opens the filters screen, whose count starts at the three shows.
        root.findViewById(R.id.map_custom_filters).performClick();
        FiltersActivity filters = opened(root, FiltersActivity.class);
        TextView count = filters.findViewById(R.id.filters_results_count);
        AppRun.runUntil(() -> "3 résultats".contentEquals(count.getText()), 10_000);
        assertEquals("3 résultats", count.getText().toString());

        // Star shows only: the tournament, on the screen's count and on the map behind it.
        assertEquals("Grands spectacles", ((TextView) chip(filters, SubFilter.STAR_SHOWS)).getText().toString());
        chip(filters, SubFilter.STAR_SHOWS).performClick();
        // The screen's count and the map behind it update together.
        AppRun.runUntil(() -> "1 résultat".contentEquals(count.getText()) && markerIds(map).size() == 1, 10_000);
        assertEquals("1 résultat", count.getText().toString());
        assertEquals(Collections.singletonList("bratero:poi:show_knights"), markerIds(map));

        // Visited POIs off: the tournament goes too.
        android.widget.CompoundButton visited = filters.findViewById(R.id.filters_quickfilters_toggle_already_view);
        // Visited POIs are included by default, so the toggle starts checked.
        assertTrue(visited.isChecked());
        visited.performClick();
        AppRun.runUntil(() -> "Aucun résultat".contentEquals(count.getText()) && markerIds(map).isEmpty(), 10_000);
        assertEquals("Aucun résultat", count.getText().toString());
        assertTrue(markerIds(map).isEmpty());

        // Back as it was: visited POIs on, the filters reset to the shows, the tournament not seen.
        visited.performClick();
        // Re-checks visited POIs, then resets the filters, back to the three shows.
        filters.findViewById(R.id.filters_reset).performClick();
        AppRun.runUntil(() -> "3 résultats".contentEquals(count.getText()) && markerIds(map).size() == 3, 10_000);
        assertEquals(3, markerIds(map).size());
        // A tap on the count closes the filters screen.
        count.performClick();
        assertTrue(filters.isFinishing());
        // The tournament's drawer again, to remove the seen mark so later tests find it unvisited.
        tapMarker(map, "bratero:poi:show_knights");
        AppRun.runUntil(() -> drawer().isShowing() && seen.isSelected(), 10_000);
        seen.performClick();
        AppRun.runUntil(() -> !seen.isSelected(), 5_000);
    }

    @Test
    public void theCourseTabAnswersDartWithTheApiItTalksToAndItsStepsGuideOnTheMap() throws Exception {
        RootActivity root = start();
        // The bottom bar's third title is the course tab.
        root.findViewById(R.id.bottom_app_bar_third_title).performClick();
        AppRun.runUntil(() -> root.findViewById(R.id.course_flutter_view) != null, 10_000);
        FlutterView flutter = root.findViewById(R.id.course_flutter_view);
        // Calls dispatched on this executor reach the app's channel handlers as if they came from
        // Dart.
        DartExecutor dart = flutter.getAttachedFlutterEngine().getDartExecutor();

        String init = callFromDart(dart, "retrieveInitData", null);
        assertTrue(init, init.contains(System.getProperty("api.urlbase").replace("http://", "").replace("/", "")));
        String tours = callFromDart(dart, "retrieveTourList", null);
        // Each list answer is JSON, checked only by how it begins.
        assertTrue(tours, tours.startsWith("[{\"id\":1,\"name\":\""));
        String rules = callFromDart(dart, "retrieveRuleList", null);
        assertTrue(rules, rules.startsWith("[{\"id\":1,\"text_1\":\""));
        String thematics = callFromDart(dart, "retrieveThematicList", null);
        assertTrue(thematics, thematics.startsWith("[{\"tag\":\"fightsstunts\",\"name\":\""));

        // Falcons is the current step and the knights come second, so guidance starts with the
        // falcons.
        Map<String, Object> falcons = new HashMap<>();
        falcons.put("destination", "bratero:poi:show_falcons");
        falcons.put("position", 1);
        falcons.put("isCurrent", true);
        Map<String, Object> knights = new HashMap<>();
        knights.put("destination", "bratero:poi:show_knights");
        knights.put("position", 2);
        // showMap answers "Success" when it accepts the steps.
        assertEquals("Success", callFromDart(dart, "showMap",
                Collections.singletonMap("steps", java.util.Arrays.asList(falcons, knights))));

        TextView title = root.findViewById(R.id.course_step_title);
        TextView distance = root.findViewById(R.id.course_step_distance);
        // Keeps sending fixes until the current step shows 450 m.
        AppRun.runUntil(() -> {
            gpsFix();
            return distance.getVisibility() == View.VISIBLE && "450 m".contentEquals(distance.getText());
        }, 20_000);
        // The current step first: from where the user stands to the falcons' theatre.
        assertEquals("Le Ballet des Faucons", title.getText().toString());
        assertEquals("450 m", distance.getText().toString());

        // Closing a course of several steps goes back to the course tab.
        root.findViewById(R.id.course_step_info_close).performClick();
        // With two steps, closing returns to the visible course tab.
        AppRun.runUntil(() -> root.findViewById(R.id.course_flutter_view).isShown(), 5_000);
        assertTrue(root.findViewById(R.id.course_flutter_view).isShown());
    }

    /** Calls the course tab's channel as the Dart side does, and waits for its answer. */
    private static String callFromDart(DartExecutor dart, String method, Object arguments) throws Exception {
        // A synchronized list, since the handler may answer from another thread; only the first
        // answer is returned.
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        // The method call goes to the course tab's channel, com.bratero/visit.
        dart.dispatchFromDart("com.bratero/visit", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                // String.valueOf turns a null result into "null" rather than throwing.
                answers.add(String.valueOf(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                // Errors and missing handlers are turned into strings, so the caller's assertion
                // message shows them.
                answers.add("error " + code);
            }

            @Override
            public void notImplemented() {
                answers.add("not implemented");
            }
        });
        // If nothing answered within 10 s, get(0) throws IndexOutOfBoundsException.
        AppRun.runUntil(() -> !answers.isEmpty(), 10_000);
        return answers.get(0);
    }

    /** The chip of this sub-filter on the filters screen. */
    private static View chip(Activity filters, SubFilter subFilter) {
        // Searches the whole window for views tagged with this sub-filter; there must be exactly
        // one.
        List<View> chips = new ArrayList<>();
        findTagged(filters.getWindow().getDecorView(), subFilter, chips);
        assertEquals(1, chips.size());
        return chips.get(0);
    }

    private static void findTagged(View view, Object tag, List<View> found) {
        // Calling equals on the tag means views with no tag are simply skipped.
        if (tag.equals(view.getTag())) {
            found.add(view);
        }
        // Depth-first walk over every descendant.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findTagged(((ViewGroup) view).getChildAt(i), tag, found);
            }
        }
    }

    /** The picture shown on the pager's first page, once loaded. */
    private static android.graphics.drawable.Drawable pictureOf(ViewPager2 pager) {
        // ViewPager2's first child is its inner RecyclerView, whose first child is the view of the
        // first page on screen.
        ViewGroup list = (ViewGroup) pager.getChildAt(0);
        if (list.getChildCount() == 0) {
            return null;
        }
        List<android.widget.ImageView> images = new ArrayList<>();
        collectImages(list.getChildAt(0), images);
        for (android.widget.ImageView image : images) {
            // Only a BitmapDrawable counts as a loaded picture; drawables of other types are
            // passed over.
            if (image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
                return image.getDrawable();
            }
        }
        return null;
    }

    /**
     * Collects every ImageView in the subtree, depth-first, in child order.
     */
    private static void collectImages(View view, List<android.widget.ImageView> images) {
        if (view instanceof android.widget.ImageView) {
            images.add((android.widget.ImageView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectImages(((ViewGroup) view).getChildAt(i), images);
            }
        }
    }
}
