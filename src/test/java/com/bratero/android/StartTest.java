/*
 * Runs the start path under Robolectric twice, once with the API servers and once without, and
 * asserts where the splash leads. With the servers it reaches RootActivity with its five tabs and
 * a filled home list; without them no activity starts and the connection error shows.
 */
package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashLeadsThroughTheFirstRunSetupToTheHomeTabAndItsNextShows() throws Exception {
        try (AppRun run = new AppRun(true)) {
            ActivityController<SplashActivity> splash = run.splash(60_000);
            run.answerSetup(splash, 60_000);

            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
            RootActivity root = AppRun.root(next).get();
            View screen = root.getWindow().getDecorView();
            // The home list fills later than the screen opens, so the test waits for a first title
            // before checking the tabs and the list.
            AppRun.runUntil(() -> !AppRun.texts(screen, R.id.home_next_show_item_title).isEmpty(), 20_000);

            // The labels are compared in order, so reordering or renaming a tab breaks this
            // assertion.
            assertEquals(Arrays.asList("Accueil", "Carte", "Visite", "Programme", "Services"), AppRun.tabs(root));
            assertFalse(AppRun.texts(screen, R.id.home_next_show_item_title).isEmpty());
        }
    }

    /** With no server answering, the programme fetch fails and the splash shows its connection error. */
    @Test
    public void withoutTheServersTheSplashShowsTheConnectionError() throws Exception {
        try (AppRun run = new AppRun(false)) {
            ActivityController<SplashActivity> splash = run.splash(60_000);
            run.answerSetup(splash, 60_000);

            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            // The expected text is the dialog's title and body run together as
            // AppRun.splashMessage reports them, so a change to either string must be copied here.
            assertEquals("dialog: Pas de connexionLe serveur ne répond pas.", AppRun.splashMessage());
        }
    }
}
