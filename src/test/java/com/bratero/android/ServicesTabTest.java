/*
 * Walks the services tab end to end under Robolectric, one user journey per test: each starts the
 * app through AppRun, lets openServices pass splash and setup and open the root screen's fifth
 * tab, then clicks cards and follows the screens they start. Screens are handed over through
 * started, which drains the application's queue of started intents until the wanted screen shows
 * up, and next, which builds that screen from the captured intent and lays it out at a fixed size.
 * The root field, set by openServices, is the caller passed to the screens' own start methods. Two
 * @Before steps shift the default time zone and empty the local broadcaster, and the @After step
 * puts the zone back.
 */
package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.notifications.CartOrderNotificationWorker;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.webview.AssetWebViewActivity;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.services.FAQActivity;
import com.bratero.android.ui.services.FAQDetailActivity;
import com.bratero.android.ui.services.bookings.BookingAddActivity;
import com.bratero.android.ui.services.bookings.BookingConditionsActivity;
import com.bratero.android.ui.services.bookings.BookingDetailActivity;
import com.bratero.android.ui.services.bookings.BookingListActivity;
import com.bratero.android.ui.services.bookings.BookingScanActivity;
import com.bratero.android.ui.services.bookmarks.BookmarkListActivity;
import com.bratero.android.ui.services.cnc.AlcoholDisclaimerDialog;
import com.bratero.android.ui.services.cnc.CnCActivity;
import com.bratero.android.ui.services.cnc.CnCCartActivity;
import com.bratero.android.ui.services.cnc.CnCContactActivity;
import com.bratero.android.ui.services.cnc.CnCMenuActivity;
import com.bratero.android.ui.services.cnc.CnCMenuRecapActivity;
import com.bratero.android.ui.services.cnc.CnCOrderRecapActivity;
import com.bratero.android.ui.services.cnc.CnCOrdersActivity;
import com.bratero.android.ui.services.cnc.CnCPaymentActivity;
import com.bratero.android.ui.services.cnc.CnCProductActivity;
import com.bratero.android.ui.services.cnc.CnCProductListActivity;
import com.bratero.android.ui.services.cnc.CnCSlotActivity;
import com.bratero.android.ui.services.cnc.CncProductAdapter;
import com.bratero.android.ui.services.emergency.EmergencyActivity;
import com.bratero.android.ui.services.guide.GuideActivity;
import com.bratero.android.ui.services.stock.StockListActivity;
import com.bratero.android.ui.services.visited.VisitedListActivity;
import com.bratero.android.ui.splash.SplashActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The services tab's jobs, each reached from the app's start as a user would: splash, first-run
 * setup, the root screen's fifth tab, its card, then the screens it leads to, against the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocationServices.class)
public class ServicesTabTest {

    /**
     * Read when JUnit builds the instance for a test, which happens before afternoonInThePark
     * changes the default, so it holds the machine's own zone for restoreZone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Null until openServices runs, so each test that calls a screen's own start method opens the
     * services tab first.
     */
    private RootActivity root;

    /**
     * The device's clock is set to a zone where it is early afternoon, so that the park's day still
     * has pickup slots more than the reminder's 20 minutes ahead.
     */
    @Before
    public void afternoonInThePark() {
        // Epoch milliseconds count in UTC, so dividing by the 3,600,000 ms in an hour and taking
        // the rest modulo 24 gives the current UTC hour; minutes are dropped.
        int hour = (int) (System.currentTimeMillis() / 3_600_000L % 24);
        // An offset of 14 minus that hour puts the local clock at 14h: at 09:xx UTC the zone is
        // "GMT+5" and local time is 14:xx; at 20:xx UTC it is "GMT-6". Offsets run from +14 (UTC
        // hour 0) to -9 (hour 23), and %+d always writes the sign, so hour 14 gives "GMT+0".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - hour)));
    }

    /**
     * A new process starts with no receivers: those that earlier tests' screens left in the app's
     * in-process broadcaster (a static, which outlives each test's application) are dropped, or a
     * locale chosen in the setup would recreate those screens.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void newProcess() throws Exception {
        LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        // The receiver map is a private field, so it is reached by reflection; if the library
        // renamed it, getDeclaredField would throw and every test would fail in this setup step.
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        // The keys are copied into a new list first, because unregisterReceiver removes entries
        // from this same map and iterating its live key set while removing would throw
        // ConcurrentModificationException.
        for (BroadcastReceiver receiver : new ArrayList<>(((Map<BroadcastReceiver, ?>) receivers.get(broadcaster)).keySet())) {
            broadcaster.unregisterReceiver(receiver);
        }
    }

    @After
    public void restoreZone() {
        // Runs even when the test fails, so a shifted zone never leaks into later test classes.
        TimeZone.setDefault(zone);
    }

    /** Starts the app and opens the services tab; answers its cards. */
    private RecyclerView openServices(AppRun run) throws Exception {
        // The splash controller is kept because setup is answered on it and the root screen is
        // read from the intent it starts.
        ActivityController<SplashActivity> splash = run.splash(60_000);
        run.answerSetup(splash, 60_000);
        // The splash's shadow hands back the intent it launched; AppRun.root builds the root
        // screen from it, and the field keeps it for later start calls.
        root = AppRun.root(shadowOf(splash.get()).getNextStartedActivity()).get();
        root.findViewById(R.id.bottom_app_bar_fifth_container).performClick();
        // The tab's fragment is added after the click, not during it, so its tag is polled for up
        // to 5 seconds before its view is read.
        AppRun.runUntil(() -> root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name()) != null, 5_000);
        RecyclerView cards = root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name())
                .requireView().findViewById(R.id.services_cards);
        // A RecyclerView only binds rows during layout; without this pass
        // findViewHolderForAdapterPosition would return null and click would fail with a
        // NullPointerException.
        layout(cards);
        return cards;
    }

    /**
     * Assumes the cards keep the order of ServiceSection.serviceSections(); a section absent from
     * that list gives index -1, which has no holder, so the click throws a NullPointerException.
     */
    private static void click(RecyclerView cards, ServiceSection section) {
        cards.findViewHolderForAdapterPosition(ServiceSection.serviceSections().indexOf(section)).itemView.performClick();
    }

    /** Waits for the app to start this screen, passing over the others it started; answers the intent. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        // A one-slot array carries the match out of the lambda, which cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        AppRun.runUntil(() -> {
            Intent intent;
            // Each call removes an intent from the queue, so screens passed over here are gone for
            // good and a later started call cannot find them; the loop stops at the first match
            // and leaves later intents queued.
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // Intents with no component, such as an implicit dial intent, are skipped, as are
                // screens of other classes.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, 10_000);
        // When nothing matches within 10 seconds, runUntil returns anyway and this assertion fails
        // with the missing screen's name.
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    /** Opens the screen that the app started, as the system would. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // setup() drives the new screen through create, start, resume and visible before it is
        // laid out.
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    /**
     * Exact measure specs force a 1080 by 4000 px window whatever the views ask for; the tall
     * height lets long lists bind more rows than a phone-sized window would.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Runs until the list shows rows and the screen settles, then lays the screen out. */
    private static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        // Waits until an adapter is set and has at least one item, for at most 10 seconds.
        AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        settle(activity);
        return list;
    }

    private static void settle(Activity activity) throws InterruptedException {
        // The condition never holds, so this always runs the full second, letting posted work
        // finish; runUntil returns at its limit without failing, which the check at the end of the
        // orders test also relies on.
        AppRun.runUntil(() -> false, 1_000);
        layout(activity.getWindow().getDecorView());
    }

    private static View row(RecyclerView list, int position) {
        // Only rows bound by the last layout have a holder; a position outside them gives null and
        // a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The row of a list that shows this text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so the text must be on a row the last layout bound;
        // the first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares characters, so styled or spanned text matches too; the match is
        // exact, not a substring.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Descends depth first through every child group until a TextView shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> texts(Activity activity, int id) {
        return AppRun.texts(activity.getWindow().getDecorView(), id);
    }

    /**
     * Sets the text directly, with no key events; the cast fails if the id is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void faqListsStockGuideAndEmergencyOpenFromTheirCards() throws Exception {
        try (AppRun run = new AppRun(true)) {
            // The guide's base address is taken from the API's, and is cleared in the finally
            // block so later tests do not inherit it.
            System.setProperty("guide.urlbase", System.getProperty("api.urlbase"));
            RecyclerView cards = openServices(run);
            // The grid shows 11 cards.
            assertEquals(11, cards.getAdapter().getItemCount());
            assertTrue(AppRun.texts(cards, R.id.service_item_title).contains("Questions fréquentes"));

            // FAQ: a group opens its questions, a question its answer.
            click(cards, ServiceSection.FAQ);
            FAQActivity faq = next(FAQActivity.class);
            RecyclerView groups = rows(faq, R.id.faq_list);
            // Each group row carries one header title, so the count of titles equals the adapter's
            // count.
            assertEquals(groups.getAdapter().getItemCount(), texts(faq, R.id.faq_header_title).size());
            // No question shows until a group is opened.
            assertTrue(texts(faq, R.id.faq_content_item_title).isEmpty());
            row(groups, "Billets").performClick();
            settle(faq);
            List<String> questions = texts(faq, R.id.faq_content_item_title);
            assertTrue(questions.contains("Puis-je changer de date ?"));
            RecyclerView questionList = faq.findViewById(R.id.faq_content_list);
            row(questionList, 0).performClick();
            FAQDetailActivity answer = next(FAQDetailActivity.class);
            settle(answer);
            assertEquals(questions.get(0), ((TextView) answer.findViewById(R.id.faq_detail_title)).getText().toString());
            assertFalse(((TextView) answer.findViewById(R.id.faq_detail_description)).getText().toString().isEmpty());

            // Bookmarks and visited places list their POIs, which open their detail.
            RepositoriesInjector.bookmarksRepository().addBookmark("bratero:poi:restaurant_grill");
            RepositoriesInjector.visitedRepository().addVisited("bratero:poi:restaurant_inn");
            click(cards, ServiceSection.BOOKMARKS);
            BookmarkListActivity bookmarks = next(BookmarkListActivity.class);
            RecyclerView bookmarked = rows(bookmarks, R.id.bookmark_list);
            assertEquals(Arrays.asList("La Rôtisserie"), texts(bookmarks, R.id.poi_item_title));
            row(bookmarked, 0).performClick();
            // The detail screen is not built; only the POI id the intent carries is checked.
            assertEquals("bratero:poi:restaurant_grill", started(PoiDetailActivity.class).getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
            click(cards, ServiceSection.VISITED);
            VisitedListActivity visited = next(VisitedListActivity.class);
            rows(visited, R.id.visited_list);
            assertEquals(Arrays.asList("L'Auberge du Moulin"), texts(visited, R.id.poi_item_title));

            // Stock: the card never shows in the grid (the sections drop it): the screen's own start
            // opens it.
            StockListActivity.start(root, AppSection.SERVICES);
            StockListActivity stock = next(StockListActivity.class);
            rows(stock, R.id.stock_list);
            assertEquals(Arrays.asList("Point information", "Toilettes du Moulin"), texts(stock, R.id.poi_item_title));

            // Guide: the day's picture shows, and is saved to Pictures.
            click(cards, ServiceSection.GUIDE);
            // Storage permission is granted before the guide opens, ahead of the download click.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GuideActivity guide = next(GuideActivity.class);
            ImageView picture = guide.findViewById(R.id.guide_picture);
            AppRun.runUntil(() -> picture.getDrawable() != null, 10_000);
            assertNotNull(picture.getDrawable());
            guide.findViewById(R.id.guide_download).performClick();
            // The picture is expected under this name in the public Pictures folder.
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guide-en.jpg");
            AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
            assertEquals("Image enregistrée.", ShadowToast.getTextOfLatestToast());
            // A non-empty file shows that bytes were written, not only that the toast appeared.
            assertTrue(saved.length() > 0);

            // Emergency: the call is offered once the GPS places the user inside the park, and
            // dials the number; outside the park it stays off.
            LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider is switched on and location permission granted before the screen
            // opens, so it can listen from the start.
            shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            click(cards, ServiceSection.EMERGENCY);
            EmergencyActivity emergency = next(EmergencyActivity.class);
            // With no position yet, the call button starts disabled.
            assertFalse(emergency.findViewById(R.id.emergency_call).isEnabled());
            shadowOf(gps).simulateLocation(ShadowLocationServices.fix(46.5002, 1.5001));
            // Idling the main looper delivers the simulated position to the screen's listener
            // before the click.
            shadowOf(Looper.getMainLooper()).idle();
            emergency.findViewById(R.id.emergency_call).performClick();
            // The dial intent is implicit, so it is read straight from the screen's shadow;
            // started would skip it as it has no component.
            Intent dial = shadowOf(emergency).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:+112", dial.getDataString());
            click(cards, ServiceSection.EMERGENCY);
            // A fresh emergency screen is opened, so the disabled state below comes from the
            // outside position and not from an earlier one.
            EmergencyActivity away = next(EmergencyActivity.class);
            shadowOf(gps).simulateLocation(ShadowLocationServices.fix(48.8584, 2.2945));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(away.findViewById(R.id.emergency_call).isEnabled());

            // Access, calendar and prices open their page in the web view.
            click(cards, ServiceSection.CALENDAR);
            // The calendar card only starts the web view screen; its URL extra is checked.
            assertEquals("https://www.themepark.example/france/en/iframe/calendar",
                    started(UrlWebViewActivity.class).getStringExtra("UrlWebViewActivity.EXTRA_URL"));
        } finally {
            // Runs on failure too, so the property is always removed.
            System.clearProperty("guide.urlbase");
        }
    }

    @Test
    public void aBookingAddedByCodeAndNameShowsItsDetailAndConditions() throws Exception {
        try (AppRun run = new AppRun(true)) {
            openServices(run);
            // Nothing in the app opens the bookings list: its own start does.
            BookingListActivity.start(root, AppSection.SERVICES);
            BookingListActivity bookings = next(BookingListActivity.class);
            // The list's action button leads to the add screen.
            bookings.findViewById(R.id.booking_list_action).performClick();

            // A typed code with a wrong name is refused with the API's answer; the scanned QR code's
            // code and name store the booking file.
            BookingAddActivity add = next(BookingAddActivity.class);
            type(add, R.id.booking_add_code, "A1B2C3");
            type(add, R.id.booking_add_name, "Dupont");
            add.findViewById(R.id.booking_add_submit).performClick();
            AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
            assertEquals("Aucune réservation ne correspond à ce numéro et ce nom.", ShadowToast.getTextOfLatestToast());
            // Camera permission is granted before the scan button is clicked.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            add.findViewById(R.id.booking_add_scan).performClick();
            // The scan screen opens on ML Kit's scanner and the camera stand-in; its cancel button leaves it.
            Intent scan = started(BookingScanActivity.class);
            // The scanner is built from the captured intent; its cancel button only finishes it,
            // leaving the result below to be sent by hand.
            BookingScanActivity scanner = Robolectric.buildActivity(BookingScanActivity.class, scan).setup().get();
            scanner.findViewById(R.id.booking_scan_cancel).performClick();
            assertTrue(scanner.isFinishing());
            // receiveResult finds the request code by the intent the add screen started, so the
            // captured scan intent is reused; the result carries the code with the name the
            // booking file expects.
            shadowOf(add).receiveResult(scan, Activity.RESULT_OK,
                    new Intent().putExtra("BOOKING_NUMBER", "A1B2C3").putExtra("BOOKING_NAME", "Martin"));
            // The add screen finishes once the booking is stored.
            AppRun.runUntil(add::isFinishing, 10_000);
            assertTrue(add.isFinishing());

            RecyclerView files = rows(bookings, R.id.booking_list);
            assertEquals(Arrays.asList("A1B2C3 / Martin"), texts(bookings, R.id.booking_section_code));
            assertEquals(Arrays.asList("Billet Grand Parc", "Restaurant", "Parking"), texts(bookings, R.id.booking_item_title));
            // Each file row holds its own nested list of booked items.
            RecyclerView items = row(files, 0).findViewById(R.id.booking_section_item_container);
            row(items, 0).performClick();

            BookingDetailActivity detail = next(BookingDetailActivity.class);
            settle(detail);
            assertEquals("Billet Grand Parc", ((TextView) detail.findViewById(R.id.booking_detail_title)).getText().toString());
            assertEquals(Arrays.asList("Dossier A1B2C3"), texts(detail, R.id.booking_detail_info_code));
            detail.findViewById(R.id.booking_detail_ticket_conditions).performClick();
            BookingConditionsActivity conditions = next(BookingConditionsActivity.class);
            rows(conditions, R.id.booking_conditions_list);
            // The conditions list has 7 entries.
            assertEquals(7, ((RecyclerView) conditions.findViewById(R.id.booking_conditions_list)).getAdapter().getItemCount());
            assertEquals("Le billet est valable aux dates indiquées.", texts(conditions, R.id.booking_conditions_item_text).get(0));
        }
    }

    @Test
    public void anAlcoholicDrinkPutInTheCartFirstAsksForAPickupSlot() throws Exception {
        try (AppRun run = new AppRun(true)) {
            click(openServices(run), ServiceSection.CNC);
            CnCActivity restaurants = next(CnCActivity.class);
            RecyclerView salePoints = rows(restaurants, R.id.cnc_salepoint_recycler);
            // The order button enables once the restaurant's opening is known, so it is polled
            // before the click.
            AppRun.runUntil(() -> row(salePoints, 0).findViewById(R.id.cnc_restaurant_item_action).isEnabled(), 10_000);
            row(salePoints, 0).findViewById(R.id.cnc_restaurant_item_action).performClick();

            // The cider's cart button shows the alcohol notice first; once it is confirmed, the cart
            // still needs a pickup slot, as for any other product.
            CnCProductListActivity catalogue = next(CnCProductListActivity.class);
            // The cider row is found by its title among the bound rows, then its own cart button
            // is clicked.
            row(rows(catalogue, R.id.cnc_products), "Cidre").findViewById(R.id.cnc_product_item_cart).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlcoholDisclaimerDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.cnc_alcohol_dialog_confirm).performClick();
            // Only the request for the slot screen is checked; the screen itself is not built.
            started(CnCSlotActivity.class);
        }
    }

    /** Fetches a page as the payment web view does, with the headers it was given: its body, or where it redirects. */
    private static String fetch(URL url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a Location header reaches the caller instead of the page
        // it points to.
        connection.setInstanceFollowRedirects(false);
        // Headers must be set before the connection opens; getHeaderField on the next line opens
        // it, and setting them later would throw IllegalStateException.
        headers.forEach(connection::setRequestProperty);
        if (connection.getHeaderField("Location") != null) {
            // The Location value is resolved against the requested URL, so a relative redirect
            // comes back absolute.
            return new URL(url, connection.getHeaderField("Location")).toString();
        }
        // Without a redirect the body is read as UTF-8; an HTTP error status makes getInputStream
        // throw IOException.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aMenuOrderedByClickAndCollectIsPaidListedAndReminded() throws Exception {
        try (AppRun run = new AppRun(true)) {
            click(openServices(run), ServiceSection.CNC);

            // Restaurants: the open one takes orders, the closed one not.
            CnCActivity restaurants = next(CnCActivity.class);
            RecyclerView salePoints = rows(restaurants, R.id.cnc_salepoint_recycler);
            // Each row's label shows once its opening is known; the window's own layout passes may leave only the
            // rows that fit the host's small screen, so the list is laid out at full height before each look.
            AppRun.runUntil(() -> {
                layout(restaurants.getWindow().getDecorView());
                return texts(restaurants, R.id.cnc_restaurant_item_action_label).size() == 2;
            }, 10_000);
            assertEquals(Arrays.asList("La Rôtisserie", "L'Auberge du Moulin"), texts(restaurants, R.id.cnc_restaurant_item_title));
            assertEquals(Arrays.asList("Commander", "Indisponible"), texts(restaurants, R.id.cnc_restaurant_item_action_label));
            // The second restaurant, labelled unavailable, has its order button disabled.
            assertFalse(row(salePoints, 1).findViewById(R.id.cnc_restaurant_item_action).isEnabled());
            row(salePoints, 0).findViewById(R.id.cnc_restaurant_item_action).performClick();

            // Catalogue: no slot yet, so a product's cart button asks for one (the day's last); meanwhile the
            // catalogue, unseen, follows the cart and reloads. Back on it, the product is in the cart.
            CnCProductListActivity catalogue = next(CnCProductListActivity.class);
            RecyclerView products = rows(catalogue, R.id.cnc_products);
            row(products, "Tourte au poulet").findViewById(R.id.cnc_product_item_cart).performClick();
            Intent forSlot = started(CnCSlotActivity.class);
            // Built from the captured intent, which receiveResult needs later to match the
            // catalogue's request.
            CnCSlotActivity slots = Robolectric.buildActivity(CnCSlotActivity.class, forSlot).setup().get();
            RecyclerView hours = rows(slots, R.id.cnc_slot_container);
            // The last row of the slot list holds the day's last hour.
            ViewGroup lastHour = row(hours, hours.getAdapter().getItemCount() - 1).findViewById(R.id.cnc_slot_grid);
            View lastSlot = lastHour;
            // Follows the last child down until it reaches a view with no children: from the
            // hour's grid to its last cell, then to whatever leaf that cell holds.
            while (lastSlot instanceof ViewGroup) {
                lastSlot = ((ViewGroup) lastSlot).getChildAt(((ViewGroup) lastSlot).getChildCount() - 1);
            }
            lastSlot.performClick();
            slots.findViewById(R.id.cnc_slot_submit).performClick();
            AppRun.runUntil(slots::isFinishing, 10_000);
            assertEquals(Activity.RESULT_OK, shadowOf(slots).getResultCode());
            // A full second passes so the catalogue's pending work runs before the slot's result
            // reaches it.
            AppRun.runUntil(() -> false, 1_000);
            // Hands the slot screen's result to the catalogue as the system would, keyed by the
            // original intent.
            shadowOf(catalogue).receiveResult(forSlot, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
            AppRun.runUntil(() -> "Ajouté au panier".equals(ShadowToast.getTextOfLatestToast()), 10_000);
            settle(catalogue);
            // The cart badge counts one product.
            assertEquals(Arrays.asList("1"), texts(catalogue, R.id.cnc_cart_quantity));

            // The menu's cart button opens its composition.
            row(products, "Menu du Chevalier").findViewById(R.id.cnc_product_item_cart).performClick();

            // Menu: one product a step (the pie as its dish), then the recap, which puts it in the cart for the slot.
            CnCMenuActivity menu = next(CnCMenuActivity.class);
            RecyclerView choices = rows(menu, R.id.cnc_menu_products);
            assertFalse(menu.findViewById(R.id.cnc_menu_submit).isEnabled());
            // Cast so each position's category can be read; the generic adapter type has no such
            // method.
            CncProductAdapter steps = (CncProductAdapter) choices.getAdapter();
            Set<String> chosen = new HashSet<>();
            for (int i = 0; i < steps.getItemCount(); i++) {
                // Only rows with an add button are choices, and Set.add returns false for a
                // category already taken, so the first product of each category is clicked once:
                // three categories give three clicks.
                if (row(choices, i).findViewById(R.id.cnc_menu_item_add) != null && chosen.add(steps.getItemCategory(i))) {
                    row(choices, i).performClick();
                }
            }
            assertEquals(3, chosen.size());
            // Clicking the pie after the first pass makes it the dish choice.
            row(choices, "Tourte au poulet").performClick();
            assertTrue(menu.findViewById(R.id.cnc_menu_submit).isEnabled());
            menu.findViewById(R.id.cnc_menu_submit).performClick();
            CnCMenuRecapActivity recap = next(CnCMenuRecapActivity.class);
            settle(recap);
            recap.findViewById(R.id.cnc_menu_recap_submit).performClick();

            AppRun.runUntil(recap::isFinishing, 10_000);
            settle(catalogue);
            // The menu counts as one more cart line, raising the badge to 2.
            assertEquals(Arrays.asList("2"), texts(catalogue, R.id.cnc_cart_quantity));

            // The two pies in stock are in the cart (one alone, one in the menu): a third is refused.
            row(products, "Tourte au poulet").findViewById(R.id.cnc_product_item_cart).performClick();
            // The refusal arrives as a text dialog, which is polled for.
            AppRun.runUntil(() -> ShadowDialog.getLatestDialog() instanceof TextDialog, 10_000);
            assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
            assertEquals("Le produit n'a pas pu être ajouté. : il n'y en a plus assez en stock.",
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_text)).getText().toString());
            // Dismissed so the dialog no longer covers the catalogue for the steps that follow.
            ShadowDialog.getLatestDialog().dismiss();

            // A product opened from the catalogue goes in the cart for the chosen slot.
            settle(catalogue);
            // The refused pie leaves the badge at 2.
            assertEquals(Arrays.asList("2"), texts(catalogue, R.id.cnc_cart_quantity));
            // Clicking the row itself, not its cart button, opens the product's screen.
            row(products, "Jambon-beurre").performClick();
            CnCProductActivity product = next(CnCProductActivity.class);
            settle(product);
            assertEquals("Jambon-beurre", ((TextView) product.findViewById(R.id.cnc_product_title)).getText().toString());
            product.findViewById(R.id.cnc_product_submit).performClick();
            AppRun.runUntil(product::isFinishing, 10_000);
            assertTrue(product.isFinishing());

            // Cart: the pie, the menu and the product at their prices, then the contact form.
            settle(catalogue);
            assertEquals(Arrays.asList("3"), texts(catalogue, R.id.cnc_cart_quantity));
            catalogue.findViewById(R.id.cnc_header_cart_button).performClick();
            CnCCartActivity cart = next(CnCCartActivity.class);
            rows(cart, R.id.cnc_cart_products);
            assertEquals(Arrays.asList("Tourte au poulet", "Menu du Chevalier", "Jambon-beurre"), texts(cart, R.id.cnc_cart_item_title));
            // The cart shows a single total for its three lines.
            assertEquals(Arrays.asList("29€00"), texts(cart, R.id.cnc_cart_price));
            cart.findViewById(R.id.cnc_cart_submit).performClick();
            CnCContactActivity contact = next(CnCContactActivity.class);
            type(contact, R.id.cnc_contact_name, "Martin");
            type(contact, R.id.cnc_contact_firstname, "Jeanne");
            type(contact, R.id.cnc_contact_email, "jeanne.martin@example.org");
            // The civility choice, like the names and email above, is filled before submitting.
            contact.findViewById(R.id.cnc_contact_civility_female).performClick();
            // The sales conditions' "more" opens their page, shipped with the app.
            contact.findViewById(R.id.cnc_contact_gcu_see_more).performClick();
            WebView conditions = next(AssetWebViewActivity.class).findViewById(R.id.webview);
            AppRun.runUntil(() -> conditions.getVisibility() == View.VISIBLE, 10_000);
            // Only the end of the loaded URL is checked, as the page comes from the app's assets.
            assertTrue(shadowOf(conditions).getLastLoadedUrl().endsWith("/bratero-asset-cnc-gcu/index.html"));
            ((android.widget.CheckBox) contact.findViewById(R.id.cnc_contact_gcu)).setChecked(true);
            contact.findViewById(R.id.cnc_contact_submit).performClick();

            // Payment: the page the web view loads, its "Payer" link, and the redirect it ends on.
            CnCPaymentActivity payment = next(CnCPaymentActivity.class);
            WebView web = payment.findViewById(R.id.cnc_payment_webview);
            URL page = new URL(shadowOf(web).getLastLoadedUrl());
            // The headers the payment screen passed to loadUrl are reused, so the fetched page is
            // the one the web view would show.
            Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
            // The regex takes the href of the element with id "pay" as group 1; the href may be
            // relative, so it is resolved against the page below.
            Matcher pay = Pattern.compile("id=\"pay\" href=\"([^\"]+)\"").matcher(fetch(page, headers));
            assertTrue(pay.find());
            URL payLink = new URL(page, pay.group(1));
            // Tells the screen's client about the navigation as the web view would on a link
            // click; its return value is not checked.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payLink.toString());
            // Redirects are not followed, so this returns the redirect's target: the success
            // address.
            String success = fetch(payLink, headers);
            assertTrue(success, success.contains("/clickncollect/paiement/success?orderId="));
            // Passing the success address to the client makes the screen open the order recap.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, success);

            // Recap of the order, its reminder queued, and the order under "my orders".
            CnCOrderRecapActivity orderRecap = next(CnCOrderRecapActivity.class);
            // The order code is everything after "code=", whose 5 characters are skipped.
            String code = success.substring(success.indexOf("code=") + 5);
            assertEquals(Arrays.asList(code), texts(orderRecap, R.id.cnc_order_recap_order_number));
            assertEquals(Arrays.asList("MARTIN Jeanne"), texts(orderRecap, R.id.cnc_order_recap_name));
            List<WorkInfo> reminders = WorkManager.getInstance(orderRecap)
                    .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get();
            assertEquals(1, reminders.size());
            // WorkManager tags each request with its worker's class name, which identifies the
            // reminder here.
            assertTrue(reminders.get(0).getTags().contains(CartOrderNotificationWorker.class.getName()));
            // WorkManager outlives the test (it keeps the first application it is given): the
            // reminder's job is taken back so that no later test finds it pending.
            WorkManager.getInstance(orderRecap).cancelWorkById(reminders.get(0).getId()).getResult().get();
            // The recap's exit button leads to the orders list.
            orderRecap.findViewById(R.id.cnc_order_recap_exit).performClick();
            CnCOrdersActivity orders = next(CnCOrdersActivity.class);
            rows(orders, R.id.cnc_orders_list);
            assertEquals(Arrays.asList(code), texts(orders, R.id.cnc_order_item_number));
            assertEquals(Arrays.asList("La Rôtisserie"), texts(orders, R.id.cnc_order_item_salepoint));
        }
    }

    @Test
    public void myOrdersClosedBeforeTheStatusOfAnOrderArrivesAreNotFilledByIt() throws Exception {
        try (AppRun run = new AppRun(true)) {
            openServices(run);
            // The stand-in holds its answer on the order's status until the screen is closed.
            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch closed = new CountDownLatch(1);
            // The handler runs on the server's thread: it signals that the request came, then
            // holds its answer until the screen is closed, for at most 10 seconds.
            SharedApi.start().on("GET", "clickncollect/commande", request -> {
                asked.countDown();
                try {
                    closed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // An interrupted wait is passed on as an IOException.
                    throw new IOException(e);
                }
                JsonObject status = new JsonObject();
                // The answer echoes the order id from the request, so it matches the stored order.
                status.addProperty("orderNumber", request.param("orderId"));
                status.addProperty("status", 0);
                status.addProperty("message", "Commande reçue");
                return status;
            });
            try {
                // The order is stored directly in the repository, so the list has one order whose
                // status it must ask for.
                CartOrder order = new CartOrder();
                order.orderId = "O1";
                order.code = "0042";
                order.date = new Date();
                order.poiId = "bratero:poi:restaurant_grill";
                RepositoriesInjector.cartOrderRepository().addOrder(order);
                CnCOrdersActivity.start(root, AppSection.SERVICES);
                ActivityController<CnCOrdersActivity> orders =
                        Robolectric.buildActivity(CnCOrdersActivity.class, started(CnCOrdersActivity.class)).setup();
                RecyclerView list = orders.get().findViewById(R.id.cnc_orders_list);
                // Waits until the request has reached the handler, so the screen is destroyed
                // while the answer is still held.
                assertTrue(asked.await(10, TimeUnit.SECONDS));
                orders.destroy();
                // Releasing the latch only after destroy makes the answer arrive at a screen that
                // is already gone.
                closed.countDown();
                // Expected to time out: for 3 seconds no row may appear, which the assertion below
                // checks.
                AppRun.runUntil(() -> list.getAdapter().getItemCount() > 0, 3_000);
                assertEquals(0, list.getAdapter().getItemCount());
            } finally {
                // Released again in case the test failed before the release above; counting down a
                // latch already at zero does nothing, and the handler thread is not left waiting
                // its full 10 seconds.
                closed.countDown();
                // The stored order is removed so no later test finds it in the list.
                RepositoriesInjector.cartOrderRepository().clear();
                // A new stand-in, with its own answers again.
                SharedApi.stop();
                SharedApi.start();
            }
        }
    }
}
