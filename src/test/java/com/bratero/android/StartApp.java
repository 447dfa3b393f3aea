/*
 * A manual launcher written as a Robolectric test: inside an AppRun it takes the app from the
 * splash through its first-run setup and prints one report. The next started activity picks the
 * branch. For the root screen the report gives the tabs and the home list's hours and titles, once
 * a title shows. For any other activity it gives only the class name, and when no activity started
 * it gives the splash's state and message.
 */
package com.bratero.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The README's start command: starts the stand-in servers (none with -Dstubs=off), launches
 * SplashActivity under Robolectric and prints where the app got and what the screen shows.
 *
 *   mvn -B test -Dtest=StartApp [-Dstubs=off]
 *
 * Its name keeps it out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The servers run unless the stubs property is exactly "off", so an unset or different
        // value keeps them on; the try closes the AppRun however the run ends.
        try (AppRun run = new AppRun(!"off".equals(System.getProperty("stubs")))) {
            ActivityController<SplashActivity> splash = run.splash(60_000);
            run.answerSetup(splash, 60_000);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            StringBuilder report = new StringBuilder("\n=== Start of the app ===\n");
            if (next != null && RootActivity.class.getName().equals(next.getComponent().getClassName())) {
                RootActivity root = AppRun.root(next).get();
                // Waits until at least one next-show title is displayed, so the report shows
                // loaded data rather than an empty list.
                AppRun.runUntil(() -> !AppRun.texts(root.getWindow().getDecorView(), R.id.home_next_show_item_title).isEmpty(), 20_000);
                report.append("Screen reached: RootActivity\n")
                        .append("Tabs: ").append(AppRun.tabs(root)).append('\n')
                        .append("Home, next shows: ")
                        .append(AppRun.texts(root.getWindow().getDecorView(), R.id.home_next_show_item_hour)).append(' ')
                        .append(AppRun.texts(root.getWindow().getDecorView(), R.id.home_next_show_item_title)).append('\n');
            } else if (next != null) {
                report.append("Screen reached: ").append(next.getComponent().getClassName()).append('\n');
            } else {
                String message = AppRun.splashMessage();
                // "(finished)" marks a splash that is finishing, and a null message is reported as
                // the loading screen.
                report.append("Screen reached: SplashActivity").append(splash.get().isFinishing() ? " (finished)" : "").append('\n')
                        .append("It shows: ").append(message == null ? "its loading screen" : message).append('\n');
            }
            System.out.println(report);
        }
    }
}
