/*
 * Exercises the root screen end to end under Robolectric, against a stub API server that startApi
 * starts once for the class; its data folder is kept so the programme test can edit it. Before
 * each test, the preferences are cleared and the shipped content installed. Each test builds
 * RootActivity from an intent carrying EXTRA_OPEN, and sometimes a notification type. It drives
 * tabs, clicks, broadcasts and configuration changes, and uses runUntil to let the app work before
 * checking selected tabs, fragments, dialogs and the repositories' filters. Helpers walk view
 * trees, unwrap a dialog's context to its activity, force a full-screen layout, fake a pull
 * gesture and drain started intents until a given one shows up.
 */
package com.bratero.android.ui.root;

import static com.bratero.android.AppRun.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.services.cnc.CnCActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    /**
     * Folder of the stub server's data, used to rewrite horaires.json in the programme test.
     */
    private static java.nio.file.Path data;

    @BeforeClass
    public static void startApi() throws Exception {
        // Static because @BeforeClass runs once, before any instance exists.
        data = com.bratero.android.SharedApi.start().data();
    }

    /** What the splash screen does before it opens the root screen: the content, then the texts. */
    @org.junit.Before
    public void prepareContent() throws java.io.IOException {
        // The app's preferences outlive a test (the library keeps the first ones): each test starts as a new install.
        io.calvaza.android.utils.injectors.ApplicationInjector.defaultSharedPreferences().edit().clear().commit();
        com.bratero.android.ShippedContent.install();
    }

    /**
     * The flag goes into EXTRA_OPEN. Only the off-season test passes false, and there the tickets
     * tab asks before leaving.
     */
    private static RootActivity start(boolean open) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra(RootActivity.EXTRA_OPEN, open);
        return Robolectric.buildActivity(RootActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheNextShowsOfTheProgramme() throws Exception {
        RootActivity activity = start(true);
        // Section fragments are found by the section's name used as tag.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(AppSection.HOME.name());
        assertNotNull(home);
        RecyclerView nextShows = home.requireView().findViewById(R.id.home_next_show);
        // The null check comes first because the adapter is set only once the data has loaded.
        runUntil(() -> nextShows.getAdapter() != null && nextShows.getAdapter().getItemCount() > 0, 10_000);

        assertTrue(nextShows.getAdapter().getItemCount() > 0);
        // Without this layout, the RecyclerView has no rows and getChildAt(0) would be null.
        nextShows.measure(0, 0);
        nextShows.layout(0, 0, 1000, 2000);
        TextView title = nextShows.getChildAt(0).findViewById(R.id.home_next_show_item_title);
        assertTrue(title.getText().length() > 0);

        // The header: open today, with the day's hours.
        View header = home.requireView();
        assertEquals(View.VISIBLE, header.findViewById(R.id.home_header_in).getVisibility());
        assertEquals("Ouvert aujourd'hui", ((TextView) header.findViewById(R.id.home_header_schedule_status)).getText().toString());
        // Only the end, with the day's hours, is fixed; the start of the text holds the date.
        assertTrue(((TextView) header.findViewById(R.id.home_header_schedule_date)).getText().toString().endsWith(" de 00:00 à 23:59"));

        // The show opens its page; its hour opens the whole programme.
        nextShows.getChildAt(0).findViewById(R.id.home_next_show_item_info).performClick();
        assertEquals(com.bratero.android.ui.poi.PoiDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        nextShows.getChildAt(0).findViewById(R.id.home_next_show_item_hour).performClick();
        // The condition never holds, so the full 3_000 passes for the tab switch to complete.
        runUntil(() -> false, 3_000);
        // The fourth container of the bar is the programme tab, as the tab test below shows.
        assertTrue(activity.findViewById(R.id.bottom_app_bar_fourth_container).isSelected());
        assertEquals(com.bratero.android.core.data.filters.ProgramFilter.ALL,
                com.bratero.android.core.injectors.RepositoriesInjector.programRepository().getProgramFilter());
    }

    @Test
    public void tabsSwitchFromTheBarAndFromTheNavigationReset() throws Exception {
        RootActivity activity = start(true);
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        runUntil(() -> false, 3_000);
        Fragment program = activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name());
        assertTrue(program instanceof com.bratero.android.ui.program.ProgramFragment);
        // Switching tabs hides the home fragment rather than removing it, so it is still found by
        // its tag.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppSection.HOME.name()).isHidden());

        // The same reset that other screens send: the root screen switches to the section whose
        // ordinal is in EXTRA_SECTION, here home, which is the first container.
        com.bratero.android.utils.broadcast.BroadcastUtils.broadcast(new Intent(com.bratero.android.ui.common.navigation.BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(com.bratero.android.ui.common.navigation.BaseActivity.EXTRA_SECTION, AppSection.HOME.ordinal()));
        runUntil(() -> false, 3_000);
        assertTrue(program.isHidden());
        assertTrue(activity.findViewById(R.id.bottom_app_bar_first_container).isSelected());
    }

    @Test
    public void offSeasonTheTicketsTabAsksOnceBeforeLeavingTheApp() throws Exception {
        RootActivity activity = start(false);
        // Counts only dialogs whose context unwraps to this activity. The count is taken before
        // the click, so dialogs already shown at start don't change the result.
        java.util.function.IntSupplier asked = () -> (int) ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> ownerOf(dialog.getContext()) == activity).count();
        int shown = asked.getAsInt();
        // The third container is the tickets tab. With the flag false, the click shows a dialog
        // and the selection stays on home.
        activity.findViewById(R.id.bottom_app_bar_third_container).performClick();
        runUntil(() -> false, 3_000);
        assertEquals(shown + 1, asked.getAsInt());
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);
        assertTrue(activity.findViewById(R.id.bottom_app_bar_first_container).isSelected());
        // Confirming the dialog starts an ACTION_VIEW for the ticketing page outside the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_action).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.bratero.example/billetterie", page.getDataString());

        // The same section chosen from a second-level screen's bar (a navigation reset) asks once too.
        com.bratero.android.utils.broadcast.BroadcastUtils.broadcast(new Intent(com.bratero.android.ui.common.navigation.BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(com.bratero.android.ui.common.navigation.BaseActivity.EXTRA_SECTION, AppSection.TICKETS.ordinal()));
        runUntil(() -> false, 3_000);
        // shown + 2: the reset shows a second dialog instead of reusing or skipping the first.
        assertEquals(shown + 2, asked.getAsInt());
    }

    @Test
    public void aProgrammeNotificationOpensTheProgrammeWithItsDialog() throws Exception {
        // The "added" extra holds three fields separated by "§". As the assertion below shows, the
        // first is shown as the date, the show id is replaced by the show's title, and the last
        // field is shown as the hour.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra(RootActivity.EXTRA_OPEN, true).putExtra("type", "UPDATE")
                .putExtra("added", "15/12/2026§bratero:poi:show_knights§17h00");
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        // The dialog exists right after setup, but its text is filled only once the show's title
        // is found, hence the wait.
        TextView added = ShadowDialog.getLatestDialog().findViewById(R.id.notification_dialog_added);
        runUntil(() -> added.getText().length() > 0, 10_000);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()) != null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.bratero.android.ui.common.dialogs.NotificationDialog);
        assertEquals("Séance ajoutée : Le Tournoi des Chevaliers, le 15/12/2026 à 17h00\n", added.getText().toString());

        // A later intent of type CNC_ORDER starts the orders screen from the already open root
        // screen.
        activity.onNewIntent(new Intent(activity, RootActivity.class).putExtra("type", "CNC_ORDER"));
        assertEquals(com.bratero.android.ui.services.cnc.CnCOrdersActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAfterADeliveryNotificationGoesHome() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra(RootActivity.EXTRA_OPEN, true).putExtra("type", "CNC_ORDER");
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        // An intent without a type, as the activity's own start method makes, opens nothing.
        activity.onNewIntent(new Intent(activity, RootActivity.class).putExtra(RootActivity.EXTRA_OPEN, true));
        // After the delivery notification, back lands on the home tab, which is the first
        // container.
        activity.onBackPressed();
        runUntil(() -> false, 3_000);
        assertTrue(activity.findViewById(R.id.bottom_app_bar_first_container).isSelected());
    }

    @Test
    public void openedInLandscapeTheProgrammeTakesItsLandscapeDaysWithoutToolbar() throws Exception {
        // Set before the activity is built, so it is created in landscape from the start.
        RuntimeEnvironment.setQualifiers("+land");
        RootActivity activity = start(true);
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        runUntil(() -> false, 3_000);

        View program = activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()).requireView();
        assertEquals(View.VISIBLE, program.findViewById(R.id.program_day_picker_landscape).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar).getVisibility());
    }

    /** How many views with this id are under the given one. */
    private static int count(View view, int id) {
        // The view itself counts if it has the id. ViewGroups are searched recursively, whatever
        // the visibility of the views.
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                count += count(((android.view.ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    /** The activity that a dialog's context wraps. */
    private static android.content.Context ownerOf(android.content.Context context) {
        // Follows the ContextWrapper chain until it reaches an Activity. If the chain ends on some
        // other context, that context is returned, and comparing it with an activity fails.
        while (!(context instanceof android.app.Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The first visible view with this id under the given one, or null. */
    private static View visible(View view, int id) {
        // A view that is not VISIBLE hides its whole subtree, so the search skips it. The search
        // goes depth first, in child order.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == id) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = visible(((android.view.ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void layout(View view) {
        // EXACTLY specs give the whole tree a fixed 1080 by 1920 size, so nested recyclers create
        // their rows during layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void theHomeLinksShowTheirTitlesAndTheNextShowsLinkOpensTheProgrammeOnItsNextShows() throws Exception {
        RootActivity activity = start(true);
        RecyclerView links = activity.findViewById(R.id.home_links);
        runUntil(() -> links.getVisibility() == View.VISIBLE && links.getAdapter() != null && links.getAdapter().getItemCount() > 0, 10_000);
        layout(links);

        // Eight links, the first being the next-shows link.
        assertEquals(8, links.getAdapter().getItemCount());
        assertEquals("Prochains spectacles", ((TextView) links.getChildAt(0).findViewById(R.id.home_link_item_title)).getText().toString());
        links.getChildAt(0).performClick();
        runUntil(() -> false, 3_000);

        // The link selects the programme tab and sets its filter to NEXT.
        assertTrue(activity.findViewById(R.id.bottom_app_bar_fourth_container).isSelected());
        assertEquals(com.bratero.android.core.data.filters.ProgramFilter.NEXT,
                com.bratero.android.core.injectors.RepositoriesInjector.programRepository().getProgramFilter());
    }

    @Test
    public void aNewsItemOpensItsDetailWhoseLinksLeadIntoAndOutOfTheApp() throws Exception {
        RootActivity activity = start(true);
        View screen = activity.getWindow().getDecorView();
        // The layout is redone on every poll, because news pages are created only by layout; until
        // then newsButton finds nothing.
        runUntil(() -> { layout(screen); return newsButton(screen, "Ouverture de la saison") != null; }, 10_000);
        newsButton(screen, "Ouverture de la saison").performClick();

        // Other intents started on the way are consumed and dropped until the detail screen's
        // intent is found.
        Intent started = opened(activity, com.bratero.android.ui.home.NewsDetailActivity.class.getName());
        android.app.Activity news = Robolectric.buildActivity(com.bratero.android.ui.home.NewsDetailActivity.class, started).setup().get();
        TextView title = news.findViewById(R.id.news_detail_title);
        runUntil(() -> title.getText().length() > 0, 10_000);
        assertEquals("Ouverture de la saison", title.getText().toString());
        // Its bar shows the section it was opened from.
        assertTrue(news.findViewById(R.id.app_bar).findViewById(R.id.bottom_app_bar_first_container).isSelected());

        // The external link asks first, then opens the page outside the app.
        news.findViewById(R.id.news_detail_external_link).performClick();
        // The latest dialog is the one that the external link's click just showed.
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof TextDialog);
        ask.findViewById(R.id.text_dialog_action).performClick();
        Intent page = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.bratero.example/saison", page.getDataString());

        // The internal link (calvaza://local/map/shops) selects the shops and goes back to the map.
        TextView internal = news.findViewById(R.id.news_detail_internal_link);
        assertEquals("Voir les boutiques sur le plan", internal.getText().toString());
        internal.performClick();
        runUntil(() -> false, 3_000);
        assertTrue(com.bratero.android.core.injectors.RepositoriesInjector.filterRepository().getSelectedFilter()
                .contains(com.bratero.android.core.data.filters.QuickFilter.SHOPS));
        // The internal link sets the shops filter, closes the detail and selects the map tab (the
        // second container) on the root screen.
        assertTrue(news.isFinishing());
        assertTrue(activity.findViewById(R.id.bottom_app_bar_second_container).isSelected());

        // A tab of a second-level screen's bar closes the screen and opens the tab.
        android.app.Activity again = Robolectric.buildActivity(com.bratero.android.ui.home.NewsDetailActivity.class, started).setup().get();
        again.findViewById(R.id.app_bar).findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        runUntil(() -> false, 3_000);
        assertTrue(again.isFinishing());
        assertTrue(activity.findViewById(R.id.bottom_app_bar_fourth_container).isSelected());
    }

    @Test
    public void aPromotionAndANewsItemThatIsOnlyALinkOpenTheirLinks() throws Exception {
        RootActivity activity = start(true);
        View screen = activity.getWindow().getDecorView();
        // The test waits until both the news button and the promotion's see-more button are in
        // visible views.
        runUntil(() -> { layout(screen); return newsButton(screen, "Commandez votre repas") != null && visible(screen, R.id.home_shop_item_see_more) != null; }, 10_000);

        // The news item has no text of its own: its button opens its link, into click & collect.
        newsButton(screen, "Commandez votre repas").performClick();
        // Return value unused: opened fails by itself if click & collect is not started.
        opened(activity, CnCActivity.class.getName());

        // The promotion's link leads out of the app, which asks first.
        visible(screen, R.id.home_shop_item_see_more).performClick();
        // The dialog may appear only after the app has worked, so the test waits for it rather
        // than reading it at once.
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof com.bratero.android.ui.common.dialogs.TextDialog, 10_000);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_dialog_action).performClick();
        // An intent with no component is matched by its data string, here the promotion's page.
        assertEquals(Intent.ACTION_VIEW, opened(activity, "https://boutique.bratero.example/pass").getAction());
    }

    /** The button of the home tab's news page that shows this title, or null. */
    private static View newsButton(View screen, String title) {
        // The first child of the news container is cast to RecyclerView. Only its laid-out pages
        // are searched, so a title on a page not yet created gives null.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) screen.findViewById(R.id.home_news)).getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (title.equals(((TextView) pages.getChildAt(i).findViewById(R.id.home_news_item_title)).getText().toString())) {
                return pages.getChildAt(i).findViewById(R.id.home_news_item_see_more);
            }
        }
        return null;
    }

    /** Runs the app until it starts this screen (its class) or page (its address), passing over what else it started; answers its intent. */
    private static Intent opened(android.app.Activity activity, String screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        runUntil(() -> {
            // Polls started intents until a match is found or none are left; the ones that don't
            // match are consumed. An intent is matched on its component's class name, or on its
            // data string when it has no component.
            for (Intent next; found[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (screen.equals(next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString())) found[0] = next;
            }
            return found[0] != null;
        }, 10_000);
        // Fails with the screen or address in the message when the limit passes without it.
        assertNotNull(screen + " not opened", found[0]);
        return found[0];
    }

    /** A pull down on the view, as a finger makes it. */
    private static void pull(View view) {
        // One base time; each event is offset by its y in milliseconds, so the gesture looks like
        // a slow drag.
        long time = android.os.SystemClock.uptimeMillis();
        // Down at x 500, y 10, then 20 moves every 60 px down to y 1200, then up at y 1200 at 1300
        // ms: a drag of 1190 px.
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, 500, 10, 0));
        for (int y = 60; y <= 1200; y += 60) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + y, android.view.MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 1300, android.view.MotionEvent.ACTION_UP, 500, 1200, 0));
    }

    @Test
    public void theProgrammeChangesDayMarksAShowAndAPullFetchesTheChangedProgramme() throws Exception {
        RootActivity activity = start(true);
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()) != null, 10_000);
        View program = activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()).requireView();
        android.view.ViewGroup rows = program.findViewById(R.id.program_overlays_container);
        // Rows are filled only once the programme has loaded.
        runUntil(() -> rows.getChildCount() > 0, 10_000);
        View today = program.findViewById(R.id.program_today_portrait);
        View tomorrow = program.findViewById(R.id.program_tomorrow_portrait);
        assertTrue(today.isSelected());

        // A show's row opens its drawer.
        String show = ((TextView) rows.getChildAt(0).findViewById(R.id.program_item_title)).getText().toString();
        rows.getChildAt(0).performClick();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10_000);
        android.widget.PopupWindow drawer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(show, ((TextView) drawer.getContentView().findViewById(R.id.poi_drawer_title)).getText().toString());
        // Each of the show's two tags is in its row of tags, though neither has a label.
        assertEquals(2, count(drawer.getContentView().findViewById(R.id.poi_drawer_tags), R.id.poi_tag_item_icon));
        drawer.getContentView().findViewById(R.id.poi_drawer_close).performClick();
        // The close button dismisses the popup.
        assertTrue(!drawer.isShowing());

        View like = rows.getChildAt(0).findViewById(R.id.program_item_like);
        like.performClick();
        // The like is stored before the button shows as selected, so the test waits for it.
        runUntil(like::isSelected, 10_000);
        assertTrue(like.isSelected());

        tomorrow.performClick();
        runUntil(() -> rows.getChildCount() > 0, 10_000);
        assertTrue(tomorrow.isSelected() && !today.isSelected());
        assertTrue(rows.getChildCount() > 0);

        // The filter "next shows" goes back to the first open day.
        androidx.appcompat.widget.AppCompatSpinner filter = program.findViewById(R.id.program_filter);
        // The spinner position is the filter's own index.
        filter.setSelection(com.bratero.android.core.data.filters.ProgramFilter.NEXT.index());
        runUntil(today::isSelected, 10_000);
        assertEquals(com.bratero.android.core.data.filters.ProgramFilter.NEXT,
                com.bratero.android.core.injectors.RepositoriesInjector.programRepository().getProgramFilter());
        assertTrue(today.isSelected());

        // The park closes today on the server; a pull on the programme fetches it, and the next
        // shows are then tomorrow's.
        java.nio.file.Path horaires = data.resolve("horaires.json");
        String stored = new String(java.nio.file.Files.readAllBytes(horaires), java.nio.charset.StandardCharsets.UTF_8);
        com.google.gson.JsonObject changed = com.google.gson.JsonParser.parseString(stored).getAsJsonObject();
        // last_update goes up by one, and today's entry under days is replaced by a closed day
        // with no events.
        changed.addProperty("last_update", changed.get("last_update").getAsLong() + 1);
        com.google.gson.JsonObject closed = new com.google.gson.JsonObject();
        closed.addProperty("ouvert", false);
        closed.add("evenements", new com.google.gson.JsonArray());
        // The key is today's date in ISO form from LocalDate.now().
        changed.getAsJsonObject("days").add(java.time.LocalDate.now().toString(), closed);
        java.nio.file.Files.write(horaires, changed.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        try {
            // The whole window is laid out so the swipe layout has a size to react to the pull.
            layout(activity.getWindow().getDecorView());
            androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = program.findViewById(R.id.program_swipe_refresh);
            pull(swipe);
            assertTrue(swipe.isRefreshing());
            // The spinner calls its listener at the end of an animation that runs as the screen is
            // drawn, which Robolectric doesn't do: the listener is called as that end would.
            java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // With today closed on the server and the NEXT filter still set, the first open day
            // becomes tomorrow.
            runUntil(tomorrow::isSelected, 10_000);
            assertTrue(tomorrow.isSelected() && !today.isSelected());
            assertTrue(!swipe.isRefreshing());
        } finally {
            // Stopped and restored even when an assert fails, so later tests get the original
            // programme.
            com.bratero.android.core.injectors.ManagerInjector.programManager().stop();
            java.nio.file.Files.write(horaires, stored.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    @Test
    public void theSearchFindsAShowByNameAndOpensItAndItsSuggestionsLeadToTheirPages() throws Exception {
        RootActivity activity = start(true);
        activity.findViewById(R.id.toolbar_search).performClick();
        // The toolbar's search button starts the search screen from the root activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.bratero.android.ui.search.SearchActivity.class.getName(), started.getComponent().getClassName());
        org.robolectric.android.controller.ActivityController<com.bratero.android.ui.search.SearchActivity> controller =
                Robolectric.buildActivity(com.bratero.android.ui.search.SearchActivity.class, started).setup();
        com.bratero.android.ui.search.SearchActivity search = controller.get();

        ((android.widget.EditText) search.findViewById(R.id.search_entry)).setText("chevaliers");
        RecyclerView results = search.findViewById(R.id.search_results_list);
        // Typing into the entry starts the search, and its results arrive later.
        runUntil(() -> results.getAdapter().getItemCount() > 0, 10_000);
        layout(results);
        // One show matches the typed word.
        assertEquals("- 1 résultat -", ((TextView) search.findViewById(R.id.search_result_count)).getText().toString());
        results.getChildAt(0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(com.bratero.android.ui.poi.PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("bratero:poi:show_knights", detail.getStringExtra("PoiDetailActivity.EXTRA_POI_ID"));
        android.app.Activity poi = Robolectric.buildActivity(com.bratero.android.ui.poi.PoiDetailActivity.class, detail).setup().get();
        TextView poiTitle = poi.findViewById(R.id.poi_detail_title);
        runUntil(() -> poiTitle.getText().length() > 0, 10_000);
        assertEquals("Le Tournoi des Chevaliers", poiTitle.getText().toString());

        // The assistant opens in the app's web view.
        search.findViewById(R.id.search_chatbot_action).performClick();
        // The assistant's address travels in the web view's EXTRA_URL extra.
        assertEquals("https://chat.service.example/fr/chat?id=CHATBOT_APP_ID&fullscreen=1&header=0",
                shadowOf(search).getNextStartedActivity().getStringExtra("UrlWebViewActivity.EXTRA_URL"));

        // Suggestions: rain opens its question, opening hours the calendar page in the app's web view.
        com.google.android.material.chip.ChipGroup suggestions = search.findViewById(R.id.search_suggestions_group);
        // Chips are taken by the suggestion's ordinal, so the group holds one chip per suggestion
        // in enum order.
        suggestions.getChildAt(com.bratero.android.core.data.search.SearchSuggestion.RAIN.ordinal()).performClick();
        java.util.List<String> opened = new java.util.ArrayList<>();
        runUntil(() -> {
            // Every started intent is drained and its class name collected; an intent without a
            // component would throw here.
            for (Intent next; (next = shadowOf(search).getNextStartedActivity()) != null; ) opened.add(next.getComponent().getClassName());
            return opened.contains(com.bratero.android.ui.services.FAQDetailActivity.class.getName());
        }, 10_000);
        assertTrue(opened.toString(), opened.contains(com.bratero.android.ui.services.FAQDetailActivity.class.getName()));
        ((android.widget.EditText) search.findViewById(R.id.search_entry)).setText("");
        com.google.android.material.chip.ChipGroup chips = search.findViewById(R.id.search_suggestions_group);
        chips.getChildAt(com.bratero.android.core.data.search.SearchSuggestion.HOURS.ordinal()).performClick();
        Intent web = shadowOf(search).getNextStartedActivity();
        android.app.Activity page = Robolectric.buildActivity(com.bratero.android.ui.common.webview.UrlWebViewActivity.class, web).setup().get();
        android.webkit.WebView webView = page.findViewById(R.id.webview);
        // The address is built with the current language from the locale repository.
        assertEquals("https://www.themepark.example/france/" + com.bratero.android.core.injectors.RepositoriesInjector.localeRepository().getLang()
                + "/iframe/calendar", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Horaires", ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
        // A link out of the park's pages asks before leaving the app.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.bratero.example/"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TextDialog);

        // The toilets suggestion selects the toilets and goes back to the map.
        chips.getChildAt(com.bratero.android.core.data.search.SearchSuggestion.TOILETS.ordinal()).performClick();
        runUntil(() -> false, 3_000);
        // The toilets chip sets its filter and closes the search screen.
        assertTrue(search.isFinishing());
        assertTrue(com.bratero.android.core.injectors.RepositoriesInjector.filterRepository().getSelectedFilter()
                .contains(com.bratero.android.core.data.filters.QuickFilter.TOILETS));
    }

    @Test
    public void turnedOnTheProgrammeTheBarMovesRightAndTheProgrammeTakesItsLandscapeDays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class).putExtra(RootActivity.EXTRA_OPEN, true);
        // The controller is kept so the configuration change below can be sent through it.
        org.robolectric.android.controller.ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class, intent).setup();
        RootActivity activity = controller.get();
        // Upright from the start, the right bar waits off screen.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.right_appbar_total_width),
                activity.findViewById(R.id.root_right_app_bar).getTranslationX(), 0f);
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        runUntil(() -> false, 3_000);

        RuntimeEnvironment.setQualifiers("+land");
        // Views are read from the same activity object afterwards, so the test relies on the
        // screen handling the change itself rather than being recreated by Robolectric.
        controller.configurationChange(activity.getResources().getConfiguration());
        runUntil(() -> false, 3_000);

        // In landscape, the right bar slides to 0 and the bottom bar moves down by its full
        // height, out of view.
        assertEquals(0f, activity.findViewById(R.id.root_right_app_bar).getTranslationX(), 0f);
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.bottom_appbar_total_height),
                activity.findViewById(R.id.root_bottom_app_bar).getTranslationY(), 0f);
        View program = activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()).requireView();
        assertEquals(View.VISIBLE, program.findViewById(R.id.program_day_picker_landscape).getVisibility());
        assertEquals(View.GONE, program.findViewById(R.id.program_day_picker_portrait).getVisibility());
    }

    @Test
    public void aPartialProgrammeTakesTheCancelledSessionOutOfTheStoredOne() throws Exception {
        // The API now answers with what changed: the knights' one o'clock session is cancelled (statut 3).
        java.util.List<String> starts = storedStartsAfterPartialProgramme(20261202, "bratero:poi:show_knights", "40",
                "{\"debut\": \"0100\", \"fin\": \"\", \"statut\": 3}");
        // The sessions at 0000 and 0200 stay; only the cancelled 0100 is removed.
        assertTrue(starts.contains("0000") && starts.contains("0200"));
        assertTrue(starts.toString(), !starts.contains("0100"));
    }

    @Test
    public void aPartialProgrammeAddsANewShowWithEachOfItsSessionsOnce() throws Exception {
        // The API now answers with what changed: the armour show is added today at three and at four (statut 2).
        java.util.List<String> starts = storedStartsAfterPartialProgramme(20261203, "bratero:poi:show_knights_armour", "20",
                "{\"debut\": \"1500\", \"fin\": \"\", \"statut\": 2}, {\"debut\": \"1600\", \"fin\": \"\", \"statut\": 2}");
        // Exactly two starts in this order, so neither new session is stored twice.
        assertEquals(java.util.List.of("1500", "1600"), starts);
    }

    /**
     * Fetches the whole programme, then a partial one whose only change is today's sessions of one show, and gives
     * the starts the stored programme then holds for that show today.
     */
    private static java.util.List<String> storedStartsAfterPartialProgramme(int lastUpdate, String show, String duration,
                                                                           String sessions) throws Exception {
        // Each call overrides one endpoint of the shared server, which the finally block below
        // puts back.
        stubs.api.ApiServer server = com.bratero.android.SharedApi.start();
        com.bratero.android.core.managers.program.ProgramManager manager = com.bratero.android.core.injectors.ManagerInjector.programManager();
        // The full fetch comes first, so the partial answer changes a programme that is already
        // stored.
        manager.fetchProgram().toBlocking().value();
        String today = java.time.LocalDate.now().toString();
        // The answer says complet false and lists only today, with a single event for the given
        // id, duration and sessions.
        server.on("GET", "horaires", request -> com.google.gson.JsonParser.parseString("{\"complet\": false, \"last_update\": " + lastUpdate + ","
                + " \"grille\": {\"" + today + "\": {\"ouvert\": true, \"evenements\": [{\"wzid\": \"" + show + "\", \"duree\": \"" + duration + "\","
                + " \"heures\": [" + sessions + "]}]}}}"));
        try {
            manager.fetchProgram().toBlocking().value();
        } finally {
            // Re-registering the start API puts the default handlers back, even when the fetch
            // fails, so later calls get the full programme.
            new stubs.api.StartApi().register(server);
        }

        java.util.List<String> starts = new java.util.ArrayList<>();
        // get(today) is null if today is missing from the stored programme, and the loop would
        // then throw.
        for (com.bratero.android.core.data.api.program.Show stored : com.bratero.android.core.injectors.RepositoriesInjector.programRepository()
                .getProgram().schedule.daysSchedules.get(today).shows) {
            // Only the given show's sessions are collected, in stored order.
            if (stored.calvazaId.equals(show)) {
                for (com.bratero.android.core.data.api.program.Session session : stored.sessions) starts.add(session.start);
            }
        }
        return starts;
    }
}
