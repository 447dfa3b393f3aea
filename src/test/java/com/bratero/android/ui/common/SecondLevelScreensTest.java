/*
 * Drives the screens that open from a plain host activity under Robolectric. Each test calls a
 * screen's start method on the host. open() then takes the intent the host recorded, checks its
 * target class and builds that screen from the same intent. The test then reads views, clicks, and
 * checks whether the screen finishes or what it starts next. prepareContent runs before every
 * test: it clears the shared preferences, installs the shipped content and only then builds a new
 * host, so each test starts from the same data. The link tests open in-app links against the host
 * and read back three things: the intents started, the navigation-reset broadcasts, and the
 * selection held by the filter repository.
 */
package com.bratero.android.ui.common;

import static com.bratero.android.AppRun.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.ui.common.webview.AssetWebViewActivity;
import com.bratero.android.ui.common.webview.UrlWebViewCnCActivity;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.AdvertisementActivity;
import com.bratero.android.ui.splash.DisabledInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The screens that open above the root screen: accessibility info, advertisement, web views. */
@RunWith(RobolectricTestRunner.class)
public class SecondLevelScreensTest {

    /** The screen that starts the others (the splash, the first-run setup, the account screen...). */
    private Activity host;

    /** What the splash screen does before anything else opens: the content, then the texts. */
    @Before
    public void prepareContent() throws java.io.IOException {
        // The app's preferences outlive a test (the library keeps the first ones): each test starts as a new install.
        io.calvaza.android.utils.injectors.ApplicationInjector.defaultSharedPreferences().edit().clear().commit();
        com.bratero.android.ShippedContent.install();
        // A bare Activity is enough as host, since the tests only read the intents it records
        // through its shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen that the start method asked for, as the system would. */
    private Activity open(Class<? extends Activity> type) {
        // Takes the oldest intent not yet read from the host. If the start method started nothing
        // this is null, and the next line throws a NullPointerException rather than failing the
        // assertion.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // Building from the recorded intent hands the screen every extra its start method put in,
        // and setup() carries it through create, start and resume.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void theAccessibilityInfoListsEachNeedWithItsText() {
        DisabledInfoActivity.start(host);
        Activity info = open(DisabledInfoActivity.class);
        RecyclerView list = info.findViewById(R.id.disabled_info_list);
        // A RecyclerView makes no rows until it is measured and laid out; with a 1080 by 1920
        // frame, all three rows fit and get bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        List<String> titles = new ArrayList<>();
        // getChildCount counts only the rows that were laid out, so the assertion below also
        // checks that no fourth row exists.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.disabled_info_item_title)).getText().toString());
        }
        // The order is checked as well as the texts.
        assertEquals(List.of("Handicap moteur", "Handicap auditif", "Handicap visuel"), titles);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.disabled_info_item_description)).getText().length() > 0);
        info.findViewById(R.id.disabled_info_back).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void theAdvertisementShowsTheAdThenGoesOnToTheRootScreen() throws Exception {
        AdvertisementActivity.start(host, true);
        Activity ad = open(AdvertisementActivity.class);
        // The condition never holds, so the whole 3_000 limit passes; the ad must still be open
        // after that, so it does not close on its own.
        runUntil(() -> false, 3_000);
        assertFalse(ad.isFinishing());

        ad.findViewById(R.id.advertisement_back).performClick();
        assertTrue(ad.isFinishing());
        // Read from the ad's shadow, not the host's, because it is the ad screen that starts the
        // root screen.
        Intent root = shadowOf(ad).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        assertTrue(root.getBooleanExtra(RootActivity.EXTRA_OPEN, false));
    }

    @Test
    public void anAdPublishedWithoutItsPictureStillShows() throws Exception {
        // The content database is opened directly for writing. The relation rows of the
        // advertisement scenario are deleted, the file is closed, and only then is the app's
        // connection refreshed, so the ad is started with its picture relation gone.
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
                io.calvaza.android.manifest.CalvazaManifest.getToursqlFileProvider().get().getPath(), null,
                android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        db.execSQL("DELETE FROM ASSET_RELATION WHERE related_pid = 'bratero:scenario:advertisement'");
        db.close();
        io.calvaza.android.manager.tourdata.CalvazaData.dbConnectionManager().refreshConnection();

        AdvertisementActivity.start(host, true);
        Activity ad = open(AdvertisementActivity.class);
        runUntil(() -> false, 3_000);
        // Passing means the missing picture neither crashes the screen nor makes it close itself
        // within the wait.
        assertFalse(ad.isFinishing());
    }

    @Test
    public void theRulesPageOpensFromItsZipAndTheOrderingPageSignsIn() throws Exception {
        AssetWebViewActivity.start(host, "wzobj:zip_nqE1WB0B0", "Règlement", null);
        Activity rules = open(AssetWebViewActivity.class);
        WebView page = rules.findViewById(R.id.webview);
        // The page becomes visible only once the zip content is ready and loaded, which can take
        // up to 10_000.
        runUntil(() -> page.getVisibility() == View.VISIBLE, 10_000);
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the failure message, so a mismatch shows where the page actually came from.
        // In the folder name, the colon of the id is replaced by a dash.
        assertTrue(url, url.endsWith("/wzobj-zip_nqE1WB0B0/index.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Règlement du parc"));

        UrlWebViewCnCActivity.start(host, "https://ordering.park.example/", "", null);
        Activity order = open(UrlWebViewCnCActivity.class);
        WebView ordering = order.findViewById(R.id.webview);
        // The address is loaded during setup, so no wait is needed before checking it.
        assertEquals("https://ordering.park.example/", shadowOf(ordering).getLastLoadedUrl());
        List<String> signIn = new ArrayList<>();
        // The client's auth callback is called directly, with a handler that records each username
        // given to proceed. A client that cancelled or ignored the request would leave the list
        // empty.
        shadowOf(ordering).getWebViewClient().onReceivedHttpAuthRequest(ordering, new HttpAuthHandler() {
            @Override
            public void proceed(String username, String password) {
                signIn.add(username);
            }
        }, "ordering.park.example", "orders");
        // Only the number of calls is checked, not which username was given.
        assertEquals(1, signIn.size());
    }

    @Test
    public void inAppLinksOpenTheScreensTheyName() {
        // Each row holds a link and the class name of the screen it must start.
        String[][] routes = {
                {"calvaza://local/settings", "com.bratero.android.ui.user.UserSettingsActivity"},
                {"calvaza://local/livetranslate", "com.bratero.android.ui.livetranslate.LiveTranslateListActivity"},
                {"calvaza://local/website/access", "com.bratero.android.ui.common.webview.UrlWebViewActivity"},
                {"calvaza://local/clickandcollect/home", "com.bratero.android.ui.services.cnc.CnCActivity"},
        };
        for (String[] route : routes) {
            com.bratero.android.core.data.tourdata.CalvazaLink.Builder.internalLink().withLink(route[0]).build()
                    .open(host, com.bratero.android.core.data.navigation.AppSection.HOME);
            Intent started = shadowOf(host).getNextStartedActivity();
            // The link is the failure message, so a failing row names itself.
            assertEquals(route[0], route[1], started.getComponent().getClassName());
        }

        // A list link selects its filter and asks the root screen for the map's list.
        List<Intent> resets = new ArrayList<>();
        // Collects every navigation reset broadcast while it is registered.
        android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                resets.add(intent);
            }
        };
        // Registered before the link is opened, so the broadcast that the link sends cannot be
        // missed.
        com.bratero.android.utils.broadcast.BroadcastUtils.register(com.bratero.android.ui.common.navigation.BaseActivity.ACTION_RESET_NAVIGATION, receiver);
        com.bratero.android.core.data.tourdata.CalvazaLink.Builder.internalLink().withLink("calvaza://local/list/spectacles/children").build()
                .open(host, com.bratero.android.core.data.navigation.AppSection.HOME);
        // Idling the main looper runs the queued work, so the broadcast reaches the receiver
        // before it is unregistered on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        com.bratero.android.utils.broadcast.BroadcastUtils.unregister(receiver);
        assertTrue(com.bratero.android.core.injectors.RepositoriesInjector.filterRepository().getSelectedFilter()
                .contains(com.bratero.android.core.data.filters.QuickFilter.SHOWS));
        // resets.get(0) throws if no broadcast arrived, so this line also checks that one was
        // sent.
        assertEquals(com.bratero.android.core.data.navigation.AppSection.MAP.ordinal(),
                resets.get(0).getIntExtra(com.bratero.android.ui.common.navigation.BaseActivity.EXTRA_SECTION, -1));
        assertTrue(resets.get(0).getBooleanExtra(com.bratero.android.ui.common.navigation.BaseActivity.EXTRA_MAP_SHOW_LIST, false));
    }

    @Test
    public void aNodeLinkOpensItsPoiAndAMapNodeLinkSelectsItInFrenchAndInEnglish() throws Exception {
        // Kept in a local so that the finally block can clear the selection.
        com.bratero.android.core.repositories.filters.FilterRepository filters =
                com.bratero.android.core.injectors.RepositoriesInjector.filterRepository();
        try {
            // Both locales run through the same steps and expect the same title.
            for (String locale : new String[]{"fr_FR", "en_EN"}) {
                // The locale chosen at the first-run setup, stored as the locale repository keeps it (choosing it now
                // would also make the screens left open by earlier tests again).
                com.bratero.android.core.injectors.RepositoriesInjector.preferencesRepository().setString("user-locale", locale);
                // In a link, each dash of the id stands for a colon.
                com.bratero.android.core.data.tourdata.CalvazaLink.Builder.internalLink().withLink("calvaza://local/node/bratero-poi-show_night").build()
                        .open(host, com.bratero.android.core.data.navigation.AppSection.HOME);
                Intent[] started = new Intent[1];
                // A one-element array lets the lambda keep the intent it polled. Each poll
                // consumes one started intent, so the first one recorded is the one checked.
                runUntil(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null, 10_000);
                assertEquals(locale, "bratero:poi:show_night", started[0].getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
                Activity detail = Robolectric.buildActivity(com.bratero.android.ui.poi.PoiDetailActivity.class, started[0]).setup().get();
                TextView title = detail.findViewById(R.id.poi_detail_title);
                runUntil(() -> title.getText().length() > 0, 10_000);
                assertEquals(locale, "La Nuit aux Flambeaux", title.getText().toString());

                // Cleared so that the wait below ends only when the map link sets the id again,
                // not because of the previous round.
                filters.setSelectedPoiId(null);
                com.bratero.android.core.data.tourdata.CalvazaLink.Builder.internalLink().withLink("calvaza://local/map/node/bratero-poi-show_night").build()
                        .open(host, com.bratero.android.core.data.navigation.AppSection.HOME);
                runUntil(() -> filters.getSelectedPoiId() != null, 10_000);
                assertEquals(locale, "bratero:poi:show_night", filters.getSelectedPoiId());
            }
        } finally {
            // Runs even when an assert fails, so the selection and the stored locale do not carry
            // into later tests.
            filters.setSelectedPoiId(null);
            com.bratero.android.core.injectors.RepositoriesInjector.preferencesRepository().remove("user-locale");
        }
    }
}
