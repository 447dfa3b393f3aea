package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.data.navigation.ServiceSection;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.notifications.CartOrderNotificationWorker;
import com.bratero.android.ui.common.webview.UrlWebViewActivity;
import com.bratero.android.ui.poi.PoiDetailActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.services.FAQActivity;
import com.bratero.android.ui.services.FAQDetailActivity;
import com.bratero.android.ui.services.bookings.BookingAddActivity;
import com.bratero.android.ui.services.bookings.BookingConditionsActivity;
import com.bratero.android.ui.services.bookings.BookingDetailActivity;
import com.bratero.android.ui.services.bookings.BookingListActivity;
import com.bratero.android.ui.services.bookmarks.BookmarkListActivity;
import com.bratero.android.ui.services.cnc.CnCActivity;
import com.bratero.android.ui.services.cnc.CnCCartActivity;
import com.bratero.android.ui.services.cnc.CnCContactActivity;
import com.bratero.android.ui.services.cnc.CnCMenuActivity;
import com.bratero.android.ui.services.cnc.CnCMenuRecapActivity;
import com.bratero.android.ui.services.cnc.CnCOrderRecapActivity;
import com.bratero.android.ui.services.cnc.CnCOrdersActivity;
import com.bratero.android.ui.services.cnc.CnCPaymentActivity;
import com.bratero.android.ui.services.cnc.CnCProductListActivity;
import com.bratero.android.ui.services.cnc.CnCSlotActivity;
import com.bratero.android.ui.services.cnc.CncProductAdapter;
import com.bratero.android.ui.services.emergency.EmergencyActivity;
import com.bratero.android.ui.services.guide.GuideActivity;
import com.bratero.android.ui.services.stock.StockListActivity;
import com.bratero.android.ui.services.visited.VisitedListActivity;
import com.bratero.android.ui.splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The services tab's jobs, each reached from the app's start as a user would: splash, first-run
 * setup, the root screen's fifth tab, its card, then the screens it leads to, against the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTabTest {

    private final TimeZone zone = TimeZone.getDefault();
    private RootActivity root;

    /**
     * The device's clock is set to a zone where it is early afternoon, so that the park's day still
     * has pickup slots more than the reminder's 20 minutes ahead.
     */
    @Before
    public void afternoonInThePark() {
        int hour = (int) (System.currentTimeMillis() / 3_600_000L % 24);
        int offset = 14 - hour;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset < -12 ? offset + 24 : offset)));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Starts the app and opens the services tab; answers its cards. */
    private RecyclerView openServices(AppRun run) throws Exception {
        ActivityController<SplashActivity> splash = run.splash(60_000);
        run.answerSetup(splash, 60_000);
        root = AppRun.root(shadowOf(splash.get()).getNextStartedActivity()).get();
        root.findViewById(R.id.bottom_app_bar_fifth_container).performClick();
        AppRun.runUntil(() -> root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name()) != null, 5_000);
        RecyclerView cards = root.getSupportFragmentManager().findFragmentByTag(AppSection.SERVICES.name())
                .requireView().findViewById(R.id.services_cards);
        layout(cards);
        return cards;
    }

    private static void click(RecyclerView cards, ServiceSection section) {
        cards.findViewHolderForAdapterPosition(ServiceSection.serviceSections().indexOf(section)).itemView.performClick();
    }

    /** Waits for the app to start this screen, passing over the others it started; answers the intent. */
    private static Intent started(Class<? extends Activity> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        AppRun.runUntil(() -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        }, 10_000);
        assertNotNull(screen.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    /** Opens the screen that the app started, as the system would. */
    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, started(screen)).setup().get();
        layout(activity.getWindow().getDecorView());
        return activity;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** Runs until the list shows rows and the screen settles, then lays the screen out. */
    private static RecyclerView rows(Activity activity, int id) throws InterruptedException {
        RecyclerView list = activity.findViewById(id);
        AppRun.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10_000);
        settle(activity);
        return list;
    }

    private static void settle(Activity activity) throws InterruptedException {
        AppRun.runUntil(() -> false, 1_000);
        layout(activity.getWindow().getDecorView());
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(Activity activity, int id) {
        return AppRun.texts(activity.getWindow().getDecorView(), id);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void faqListsGuideAndEmergencyOpenFromTheirCards() throws Exception {
        try (AppRun run = new AppRun(true)) {
            System.setProperty("guide.urlbase", System.getProperty("api.urlbase"));
            RecyclerView cards = openServices(run);
            assertEquals(11, cards.getAdapter().getItemCount());
            assertTrue(AppRun.texts(cards, R.id.service_item_title).contains("Questions fréquentes"));

            // FAQ: a group opens its questions, a question its answer.
            click(cards, ServiceSection.FAQ);
            FAQActivity faq = next(FAQActivity.class);
            RecyclerView groups = rows(faq, R.id.faq_list);
            assertEquals(Arrays.asList("Billets"), texts(faq, R.id.faq_header_title));
            row(groups, 0).performClick();
            settle(faq);
            List<String> questions = texts(faq, R.id.faq_content_item_title);
            assertEquals(2, questions.size());
            RecyclerView questionList = faq.findViewById(R.id.faq_content_list);
            row(questionList, 0).performClick();
            FAQDetailActivity answer = next(FAQDetailActivity.class);
            settle(answer);
            assertEquals(questions.get(0), ((TextView) answer.findViewById(R.id.faq_detail_title)).getText().toString());
            assertFalse(((TextView) answer.findViewById(R.id.faq_detail_description)).getText().toString().isEmpty());

            // Bookmarks and visited places list their POIs, which open their detail.
            RepositoriesInjector.bookmarksRepository().addBookmark("bratero:poi:restaurant-grill");
            RepositoriesInjector.visitedRepository().addVisited("bratero:poi:restaurant-inn");
            click(cards, ServiceSection.BOOKMARKS);
            BookmarkListActivity bookmarks = next(BookmarkListActivity.class);
            RecyclerView bookmarked = rows(bookmarks, R.id.bookmark_list);
            assertEquals(Arrays.asList("La Rôtisserie"), texts(bookmarks, R.id.poi_item_title));
            row(bookmarked, 0).performClick();
            assertEquals("bratero:poi:restaurant-grill", started(PoiDetailActivity.class).getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
            click(cards, ServiceSection.VISITED);
            VisitedListActivity visited = next(VisitedListActivity.class);
            rows(visited, R.id.visited_list);
            assertEquals(Arrays.asList("L'Auberge du Moulin"), texts(visited, R.id.poi_item_title));

            // Guide: the day's picture shows, and is saved to Pictures.
            click(cards, ServiceSection.GUIDE);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            GuideActivity guide = next(GuideActivity.class);
            ImageView picture = guide.findViewById(R.id.guide_picture);
            AppRun.runUntil(() -> picture.getDrawable() != null, 10_000);
            assertNotNull(picture.getDrawable());
            guide.findViewById(R.id.guide_download).performClick();
            File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "guide-en.jpg");
            AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
            assertEquals("Image enregistrée.", ShadowToast.getTextOfLatestToast());
            assertTrue(saved.length() > 0);

            // Emergency: the call waits for a location (Play services' fused provider, which this
            // host has not) before it is offered.
            click(cards, ServiceSection.EMERGENCY);
            EmergencyActivity emergency = next(EmergencyActivity.class);
            assertFalse(emergency.findViewById(R.id.emergency_call).isEnabled());

            // Access, calendar and prices open their page in the web view.
            click(cards, ServiceSection.CALENDAR);
            assertEquals("https://www.themepark.example/france/en/iframe/calendar",
                    started(UrlWebViewActivity.class).getStringExtra("UrlWebViewActivity.EXTRA_URL"));
        } finally {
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
            bookings.findViewById(R.id.booking_list_action).performClick();

            // A wrong name is refused with the API's answer, the right one stores the booking file.
            BookingAddActivity add = next(BookingAddActivity.class);
            type(add, R.id.booking_add_code, "A1B2C3");
            type(add, R.id.booking_add_name, "Dupont");
            add.findViewById(R.id.booking_add_submit).performClick();
            AppRun.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000);
            assertEquals("Aucune réservation ne correspond à ce numéro et ce nom.", ShadowToast.getTextOfLatestToast());
            type(add, R.id.booking_add_name, "Martin");
            add.findViewById(R.id.booking_add_submit).performClick();
            AppRun.runUntil(add::isFinishing, 10_000);
            assertTrue(add.isFinishing());

            RecyclerView files = rows(bookings, R.id.booking_list);
            assertEquals(Arrays.asList("A1B2C3 / Martin"), texts(bookings, R.id.booking_section_code));
            assertEquals(Arrays.asList("Billet Grand Parc", "Restaurant", "Parking"), texts(bookings, R.id.booking_item_title));
            RecyclerView items = row(files, 0).findViewById(R.id.booking_section_item_container);
            row(items, 0).performClick();

            BookingDetailActivity detail = next(BookingDetailActivity.class);
            settle(detail);
            assertEquals("Billet Grand Parc", ((TextView) detail.findViewById(R.id.booking_detail_title)).getText().toString());
            assertEquals(Arrays.asList("Dossier A1B2C3"), texts(detail, R.id.booking_detail_info_code));
            detail.findViewById(R.id.booking_detail_ticket_conditions).performClick();
            BookingConditionsActivity conditions = next(BookingConditionsActivity.class);
            rows(conditions, R.id.booking_conditions_list);
            assertEquals(7, ((RecyclerView) conditions.findViewById(R.id.booking_conditions_list)).getAdapter().getItemCount());
            assertEquals("Le billet est valable aux dates indiquées.", texts(conditions, R.id.booking_conditions_item_text).get(0));
        }
    }

    @Test
    public void theStockListShowsTheDaysStockedPlaces() throws Exception {
        try (AppRun run = new AppRun(true)) {
            openServices(run);
            // The services grid never lists the stock card: the screen's own start opens it.
            StockListActivity.start(root, AppSection.SERVICES);
            StockListActivity stock = next(StockListActivity.class);
            rows(stock, R.id.stock_list);
            assertEquals(Arrays.asList("Point information", "Toilettes du Moulin"), texts(stock, R.id.poi_item_title));
        }
    }
}
