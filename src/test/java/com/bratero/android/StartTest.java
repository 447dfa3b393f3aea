/*
 * Robolectric tests drive the splash screen from launch. With the runs built on true, the
 * first-run setup leads to the root activity's home tab and its list of next shows; with false,
 * which the second test's name ties to no server answering, the splash stays put and shows a
 * connection error. The last two tests hold a local content server's reply with two latches, so
 * the update ends inside the delay after the video. They check that the config is fetched once and
 * the next screen started once, and that a destroyed splash does neither. Try-with-resources
 * closes every helper even when an assertion throws.
 */
package com.bratero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;
import com.bratero.android.ui.splash.SplashVideoFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theSplashLeadsThroughTheFirstRunSetupToTheHomeTabAndItsNextShows() throws Exception {
        try (AppRun run = new AppRun(true)) {
            ActivityController<SplashActivity> splash = run.splash(60_000);
            run.answerSetup(splash, 60_000);

            // getNextStartedActivity removes the intent from the shadow's queue, so a second call
            // would return the next start or null.
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(RootActivity.class.getName(), next.getComponent().getClassName());
            RootActivity root = AppRun.root(next).get();
            View screen = root.getWindow().getDecorView();
            // The shows arrive after the root screen is built, so the test waits up to 20 000 for
            // them; the boolean result is ignored here because the assertion below checks the same
            // thing.
            AppRun.runUntil(() -> !AppRun.texts(screen, R.id.home_next_show_item_title).isEmpty(), 20_000);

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

            // Null means the splash started no activity at all after the setup answers.
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            assertEquals("dialog: Pas de connexionLe serveur ne répond pas.", AppRun.splashMessage());
        }
    }

    /** The update ends during the second that follows the video: the steps after it run once. */
    @Test
    public void anUpdateEndingDuringTheDelayAfterTheVideoFetchesTheConfigOnce() throws Exception {
        try (AppRun run = new AppRun(true); HeldContent held = new HeldContent()) {
            // Set up before the activity is built so the splash's first config request is already
            // counted.
            AtomicInteger configs = returningUserCountingConfigs();
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The latch is released only once the update waits on the held server and the video is
            // gone, which puts the update's end inside the delay after the video.
            held.awaitUpdateAndVideoEnd(activity);
            held.answer.countDown();
            // peekNextStartedActivity leaves the intent queued, so the assertion further down can
            // still take it.
            assertTrue(AppRun.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 30_000));
            // A condition that is never true makes runUntil run the full 2 000, long enough for a
            // second run of the steps to raise the count or queue a second start.
            AppRun.runUntil(() -> false, 2_000);

            assertEquals(1, configs.get());
            assertEquals(RootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // After the one start is taken, null proves no second start was queued.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** A splash left while the update and the delay after the video still run does nothing when they end. */
    @Test
    public void aSplashLeftBeforeTheUpdateEndsDoesNothingAfterwards() throws Exception {
        try (AppRun run = new AppRun(true); HeldContent held = new HeldContent()) {
            AtomicInteger configs = returningUserCountingConfigs();
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            held.awaitUpdateAndVideoEnd(splash.get());
            // The splash is destroyed before the answer is released, so the update ends only after
            // the screen is gone.
            splash.pause().stop().destroy();
            held.answer.countDown();
            AppRun.runUntil(() -> false, 3_000);

            assertEquals(0, configs.get());
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
        }
    }

    /** A user who has chosen a locale and a profile before; the API stand-in counts the config fetches. */
    private static AtomicInteger returningUserCountingConfigs() throws IOException {
        // A chosen locale and a profile mark the user as returning, so the splash skips the
        // first-run setup.
        RepositoriesInjector.localeRepository().selectLocale("fr_FR");
        RepositoriesInjector.userRepository().setProfile(UserProfile.DEFAULT);
        AtomicInteger configs = new AtomicInteger();
        // Each GET on config raises the counter and answers with the config.json body.
        SharedApi.start().on("GET", "config", request -> {
            configs.incrementAndGet();
            return request.json("config.json");
        });
        return configs;
    }

    /** A content server that holds its answer (a failure, so the files on disk decide) until told. */
    private static final class HeldContent implements AutoCloseable {
        /**
         * asked falls on the first request; answer is released by the test or by close.
         */
        final CountDownLatch asked = new CountDownLatch(1);
        final CountDownLatch answer = new CountDownLatch(1);
        /**
         * Port 0 lets the system pick a free loopback port, and backlog 0 takes the system
         * default.
         */
        private final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);

        HeldContent() throws IOException {
            server.createContext("/", exchange -> {
                asked.countDown();
                try {
                    // Each request blocks its server thread until answer falls; an interrupt
                    // restores the flag and still sends the reply.
                    answer.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // A length of -1 sends the 503 with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            });
            server.start();
            // The base URL can only be set after start, because only then is the picked port
            // known.
            System.setProperty("calvaza.urlbase", "http://127.0.0.1:" + server.getAddress().getPort() + "/calvaza-ui/");
        }

        /** Runs the splash until its update waits for this server and its video has ended: the delay has begun. */
        void awaitUpdateAndVideoEnd(SplashActivity activity) throws InterruptedException {
            assertTrue(AppRun.runUntil(() -> asked.getCount() == 0
                    && !(activity.getSupportFragmentManager().findFragmentById(R.id.splash_content) instanceof SplashVideoFragment), 30_000));
        }

        @Override
        public void close() {
            // Releasing the latch first lets any handler blocked in await return, so stop(0) does
            // not wait on it.
            answer.countDown();
            server.stop(0);
        }
    }
}
