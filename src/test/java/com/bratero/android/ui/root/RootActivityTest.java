package com.bratero.android.ui.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.core.data.navigation.AppSection;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        api = new ApiServer(0, ApiServer.DEFAULT_DATA);
        System.setProperty("api.urlbase", api.url());
    }

    @AfterClass
    public static void stopApi() {
        api.close();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < (done.getAsBoolean() ? 0 : 300); i++) {
            if (done.getAsBoolean()) break;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** What the splash screen does before it opens the root screen: the content, then the texts. */
    @org.junit.Before
    public void prepareContent() {
        io.calvaza.android.manifest.CalvazaManifest.getUpdater().toCompletable().onErrorComplete().await();
        io.calvaza.android.manager.tourdata.CalvazaData.dbConnectionManager().refreshConnection();
        io.calvaza.android.ui.CalvazaUi.jsonMetadata().refresh();
    }

    private static RootActivity start(boolean open) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra(RootActivity.EXTRA_OPEN, open);
        return Robolectric.buildActivity(RootActivity.class, intent).setup().get();
    }

    @Test
    public void homeShowsTheNextShowsOfTheProgramme() throws Exception {
        RootActivity activity = start(true);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag(AppSection.HOME.name());
        assertNotNull(home);
        RecyclerView nextShows = home.requireView().findViewById(R.id.home_next_show);
        idleUntil(() -> nextShows.getAdapter() != null && nextShows.getAdapter().getItemCount() > 0);

        assertTrue(nextShows.getAdapter().getItemCount() > 0);
        nextShows.measure(0, 0);
        nextShows.layout(0, 0, 1000, 2000);
        TextView title = nextShows.getChildAt(0).findViewById(R.id.home_next_show_item_title);
        assertTrue(title.getText().length() > 0);
    }

    @Test
    public void tabsSwitchFromTheBarAndFromTheNavigationReset() throws Exception {
        RootActivity activity = start(true);
        activity.findViewById(R.id.bottom_app_bar_fourth_container).performClick();
        idleUntil(() -> false);
        Fragment program = activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name());
        assertTrue(program instanceof com.bratero.android.ui.program.ProgramFragment);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppSection.HOME.name()).isHidden());

        com.bratero.android.utils.broadcast.BroadcastUtils.broadcast(new Intent(com.bratero.android.ui.common.navigation.BaseActivity.ACTION_RESET_NAVIGATION)
                .putExtra(com.bratero.android.ui.common.navigation.BaseActivity.EXTRA_SECTION, AppSection.HOME.ordinal()));
        idleUntil(() -> false);
        assertTrue(program.isHidden());
        assertTrue(activity.findViewById(R.id.bottom_app_bar_first_container).isSelected());
    }

    @Test
    public void offSeasonTheTicketsTabAsksOnceBeforeLeavingTheApp() throws Exception {
        RootActivity activity = start(false);
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        activity.findViewById(R.id.bottom_app_bar_third_container).performClick();
        idleUntil(() -> false);
        assertEquals(shown + 1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bratero.android.ui.common.dialogs.TextDialog);
        assertTrue(activity.findViewById(R.id.bottom_app_bar_first_container).isSelected());
    }

    @Test
    public void aProgrammeNotificationOpensTheProgrammeWithItsDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
                .putExtra(RootActivity.EXTRA_OPEN, true).putExtra("type", "UPDATE");
        RootActivity activity = Robolectric.buildActivity(RootActivity.class, intent).setup().get();
        idleUntil(() -> false);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(AppSection.PROGRAM.name()) != null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.bratero.android.ui.common.dialogs.NotificationDialog);
    }
}
