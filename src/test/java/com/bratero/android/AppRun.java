/*
 * Each AppRun owns the environment of one launch. The constructor starts servers or points the app
 * at a closed port, splash and answerSetup drive the first screen, and close undoes the servers
 * and system properties, so try-with-resources keeps the order. runUntil is the one wait loop that
 * every step uses. The static helpers read what is on screen: tabs, texts and the splash's
 * message.
 */
package com.bratero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratero.android.stubs.content.ContentServer;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.root.RootActivity;
import com.bratero.android.ui.splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.calvaza.android.manager.tourdata.CalvazaData;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.api.ApiServer;

/**
 * Runs the app the way a launch does, under Robolectric: the stand-in servers (or none), then
 * SplashActivity until it opens the next screen, shows its error dialog or toast, or gives up.
 * Used by the start command (StartApp) and the start test.
 */
public final class AppRun implements AutoCloseable {

    private static final String[] TAB_TITLES = {"bottom_app_bar_first_title", "bottom_app_bar_second_title",
            "bottom_app_bar_third_title", "bottom_app_bar_fourth_title", "bottom_app_bar_fifth_title"};

    /**
     * null in a run without servers, like both servers; close checks contentServer to tell the two
     * kinds of run apart.
     */
    private final Path content;
    private final ContentServer contentServer;
    private final ApiServer apiServer;

    /** With servers: the content and API stand-ins on free ports. Without: addresses where nothing answers. */
    AppRun(boolean servers) throws IOException {
        if (servers) {
            content = Files.createTempDirectory("content");
            FileUtils.copyDirectory(new File("target/content-server"), content.toFile());
            // Port 0 asks the system for any free port, so repeated runs do not collide.
            contentServer = ContentServer.start(content, 0);
            apiServer = SharedApi.start();
            System.setProperty("calvaza.urlbase", contentServer.url("calvaza-ui/"));
        } else {
            content = null;
            contentServer = null;
            apiServer = null;
            // Binding port 0 and closing the socket at once yields a port on which nothing
            // listens, so requests to that address are refused.
            int closed;
            try (ServerSocket socket = new ServerSocket(0)) {
                closed = socket.getLocalPort();
            }
            System.setProperty("calvaza.urlbase", "http://127.0.0.1:" + closed + "/calvaza-ui/");
            // Stopped for this run; close starts the shared API again.
            SharedApi.stop();
        }
    }

    /** Runs the main looper, with the other threads going on, until the condition holds or the time is up. */
    public static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The deadline is wall-clock time. Each round sleeps 50 ms of real time, so millis 10_000
        // allows at most about 200 rounds, and fewer when idling takes time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the main looper's clock 50 ms ahead and runs whatever falls due, so
            // posted and delayed main-thread work goes on while the test holds that thread.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The real sleep leaves time for background threads, such as the servers and network
            // calls, to post their results.
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts SplashActivity and runs it until it leaves, finishes, or shows a dialog. */
    ActivityController<SplashActivity> splash(long millis) throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = splash.get();
        // The result of the wait is ignored: on timeout the controller is still returned, and the
        // callers check what was reached.
        runUntil(() -> activity.isFinishing() || ShadowDialog.getLatestDialog() != null
                || shadowOf(activity).peekNextStartedActivity() != null, millis);
        // The screens of earlier runs in this process still poll the tour database, and one may have opened it
        // while the update replaced it: a new process starts with no connection, and so does the next read here.
        CalvazaData.dbConnectionManager().refreshConnection();
        return splash;
    }

    /**
     * Answers the first-run setup as a user would: refuses the consent question, then on each page
     * taps the first choice (a locale, a profile) and "next", until the splash moves on.
     */
    void answerSetup(ActivityController<SplashActivity> splash, long millis) throws InterruptedException {
        SplashActivity activity = splash.get();
        // At most four pages are answered; the loop stops early once the splash finishes or starts
        // the next screen.
        for (int step = 0; step < 4 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; step++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof androidx.appcompat.app.AlertDialog && dialog.isShowing()) {
                ((androidx.appcompat.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
            }
            androidx.viewpager2.widget.ViewPager2 pager = activity.findViewById(R.id.user_setup_pager);
            if (pager == null) {
                break;
            }
            // ViewPager2's first child is its RecyclerView. The current page is the view its
            // layout manager holds at the current item's position, or null while no page is laid
            // out.
            View page = ((ViewGroup) pager.getChildAt(0)).getChildAt(0) == null ? null
                    : ((androidx.recyclerview.widget.RecyclerView) pager.getChildAt(0)).getLayoutManager().findViewByPosition(pager.getCurrentItem());
            androidx.recyclerview.widget.RecyclerView choices = page == null ? null : firstList(page);
            if (choices != null && choices.getChildCount() > 0) {
                choices.getChildAt(0).performClick();
            }
            activity.findViewById(R.id.user_setup_next).performClick();
            // Each page waits up to a quarter of millis, for example 15_000 of 60_000, so four
            // pages stay within millis. A showing TextDialog also ends the wait.
            runUntil(() -> activity.isFinishing() || shadowOf(activity).peekNextStartedActivity() != null
                    || ShadowDialog.getLatestDialog() instanceof TextDialog && ShadowDialog.getLatestDialog().isShowing(), millis / 4);
        }
    }

    /**
     * Depth-first in child order: the view itself, then each child's whole subtree before the next
     * child. Returns null when no RecyclerView is found.
     */
    private static androidx.recyclerview.widget.RecyclerView firstList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView list = firstList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** Opens the screen that the activity started, as the system would. */
    static ActivityController<RootActivity> root(Intent started) {
        return Robolectric.buildActivity(RootActivity.class, started).setup();
    }

    /** The texts of the bottom bar's five tabs. */
    static List<String> tabs(Activity activity) {
        List<String> tabs = new ArrayList<>();
        for (String name : TAB_TITLES) {
            // An unknown name gives identifier 0, which normally finds no view, so a missing tab
            // is left out and the list can hold fewer than five texts.
            TextView title = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
            if (title != null) {
                tabs.add(String.valueOf(title.getText()));
            }
        }
        return tabs;
    }

    /** The texts of the visible views with this id, in layout order. */
    static List<String> texts(View view, int id) {
        List<String> texts = new ArrayList<>();
        // A hidden view stops the search for its whole subtree, so visible children under a hidden
        // parent are not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return texts;
    }

    /** Where the splash got: the dialog's or toast's text, or null. */
    static String splashMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The app's text dialog keeps its message in text_dialog_text, other dialogs in
            // android.R.id.message. If both are absent, the title is used.
            TextView message = dialog.findViewById(R.id.text_dialog_text);
            if (message == null) {
                message = dialog.findViewById(android.R.id.message);
            }
            return "dialog: " + (message != null ? message.getText() : shadowOf(dialog).getTitle());
        }
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? null : "toast: " + toast;
    }

    @Override
    public void close() throws IOException {
        // A run with servers stops the content server and deletes its copy. A run without servers
        // restarts the shared API that its constructor stopped, so later runs find it running.
        if (contentServer != null) {
            contentServer.stop();
            FileUtils.deleteDirectory(content.toFile());
        } else {
            SharedApi.start();
        }
        System.clearProperty("calvaza.urlbase");
        // api.urlbase is cleared as well, so no value set during the run carries over to the next
        // run in this process.
        System.clearProperty("api.urlbase");
    }
}
