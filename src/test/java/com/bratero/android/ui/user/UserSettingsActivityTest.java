/*
 * Tests the settings screen: the consent line and the recording state it drives, the locale list
 * and its flags, the profile choice, and the notifications toggle. Before the class runs, one API
 * server is kept in a static field and its address is put in the "api.urlbase" property. After
 * every test, the programme polling is stopped. The tests share the repositories' stored state, so
 * the locale test puts the saved locale back when it ends. item() lays out a list and returns one
 * row, and clarityState() reads the last message logged under the recording tag.
 */
package com.bratero.android.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.R;
import com.bratero.android.ShippedContent;
import com.bratero.android.core.data.user.UserPermission;
import com.bratero.android.core.data.user.UserProfile;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.notifications.NotificationHelper;
import com.bratero.android.core.notifications.NotificationType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubs.api.ApiServer;

/** The settings screen: its consent line, locale, profile and notifications toggle. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /**
     * A new locale has the programme fetched again. The app builds its API clients once and keeps
     * them for the rest of the run (ApiInjector), so the API stand-in they may be given here stays
     * up for the tests that follow.
     */
    private static ApiServer api;

    @BeforeClass
    public static void startApi() throws Exception {
        // The null check makes the server once and reuses it on later calls; only the property is
        // set again.
        if (api == null) {
            api = new ApiServer(0, ApiServer.DEFAULT_DATA);
        }
        // Set before any screen is built, so API clients made during these tests read this base.
        System.setProperty("api.urlbase", api.url());
    }

    /** The programme polling that a new locale starts, stopped as the app's screens stop it. */
    @After
    public void stopProgrammeUpdates() {
        // Runs after every test, so polling started by a locale change does not keep going into
        // the next test.
        ManagerInjector.programManager().stop();
    }

    private static View item(RecyclerView list, int position) {
        // Idling first lets posted adapter updates land; the layout then binds holders, and a row
        // beyond the 2000-pixel box would have no holder and throw here.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String clarityState() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Clarity");
        // The last entry is the current state; with no entry under the tag, the index is -1 and
        // get throws, failing the test.
        return logs.get(logs.size() - 1).msg;
    }

    /** The consent line asks again; the answer pauses or resumes Clarity's recording. */
    @Test
    public void consentLineAsksAgainAndTheAnswerDrivesRecording() {
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        RecyclerView lines = activity.findViewById(R.id.user_settings_lines);

        item(lines, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("resumed", clarityState());

        // A second tap shows the dialog again, which shows the line asks each time rather than
        // keeping the first answer.
        item(lines, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paused", clarityState());
    }

    /** Each locale shows its own flag; another locale is stored and the screen is made again in it. */
    @Test
    public void anotherLocaleIsStoredAndTheScreenRecreated() throws Exception {
        ActivityController<UserSettingsActivity> controller = Robolectric.buildActivity(UserSettingsActivity.class).setup();
        UserSettingsActivity activity = controller.get();
        // toList gathers every emitted locale into one list, and toBlocking().single() waits for
        // that one list.
        List<String> locales = RepositoriesInjector.localeRepository().observeAvailableLocales().toList().toBlocking().single();
        String saved = RepositoriesInjector.localeRepository().getSavedLocale();
        String current = RepositoriesInjector.localeRepository().getSafeLocale();
        // Picks the first locale unless it is the current one, then the second; at least two
        // locales are needed.
        int other = locales.get(0).equals(current) ? 1 : 0;

        Set<Integer> flags = new HashSet<>();
        for (int i = 0; i < locales.size(); i++) {
            ImageView flag = item(activity.findViewById(R.id.user_settings_locale), i).findViewById(R.id.user_locale_picture);
            // Flags load asynchronously: each try sleeps 50 ms and advances the looper 50 ms, up
            // to 100 tries (about 5 s). If no bitmap arrives, the cast or getBitmap below fails
            // the test.
            for (int wait = 0; wait < 100 && !(flag.getDrawable() instanceof BitmapDrawable); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
            Bitmap picture = ((BitmapDrawable) flag.getDrawable()).getBitmap();
            // The centre pixel serves as a fingerprint; the set's size equals the number of
            // locales only if every flag's centre colour differs.
            flags.add(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        }
        assertEquals(locales.size(), flags.size());

        item(activity.findViewById(R.id.user_settings_locale), other).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(locales.get(other), RepositoriesInjector.localeRepository().getSavedLocale());
        // controller.get() returns the activity now held, so a different instance shows the screen
        // was made again.
        assertNotEquals(activity, controller.get());

        // The app's preferences outlive a test here (ApplicationInjector keeps the first): the
        // locale goes back to what it was.
        if (saved == null) {
            // With nothing saved before, the store is cleared rather than given the locale that
            // was in use.
            RepositoriesInjector.localeRepository().clear();
        } else {
            RepositoriesInjector.localeRepository().selectLocale(saved);
        }
        // Lets the work started by restoring the locale finish before the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the shipped texts, the profile rows read as words; a profile tapped
     * is the user's; notifications switched off are not posted, and are again once switched on.
     */
    @Test
    public void profileAndNotificationsToggle() throws Exception {
        ShippedContent.install();
        UserSettingsActivity activity = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        RecyclerView profiles = activity.findViewById(R.id.user_settings_profile);
        assertEquals("Pressé", ((TextView) item(profiles, 1).findViewById(R.id.simple_choice_item_title)).getText().toString());
        item(profiles, 1).performClick();
        // Row 1 maps to the enum's value at ordinal 1, so the rows follow the enum's declaration
        // order.
        assertEquals(UserProfile.values()[1], RepositoriesInjector.userRepository().getUser().getProfile());

        RecyclerView permissions = activity.findViewById(R.id.user_settings_permissions);
        // The permission rows are taken to follow UserPermission's declaration order.
        int row = UserPermission.NOTIFICATIONS.ordinal();
        item(permissions, row).performClick();
        // One tap turns notifications off, so they start enabled.
        assertFalse(RepositoriesInjector.userRepository().getUser().areNotificationsEnabled());

        Context context = RuntimeEnvironment.getApplication();
        NotificationHelper.Builder.notification(context).withTitle("Programme").withType(NotificationType.UPDATE).build().send();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification manager's shadow records every posted notification, so an empty list
        // means send() posted nothing while the setting was off.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        item(permissions, row).performClick();
        NotificationHelper.Builder.notification(context).withTitle("Programme").withType(NotificationType.UPDATE).build().send();
        // get(0) throws on an empty list, so this fails if the notification was not posted after
        // the second tap.
        assertNotNull(shadowOf(notifications).getAllNotifications().get(0));
    }
}
