/*
 * Robolectric tests of the kiosk library's setup. Each test configures it through prepareFor(...),
 * optional with... calls and initialize(), then starts an activity, sends broadcasts or clicks a
 * view, and checks the outcome. That outcome is the lock-task state and packages, the listener
 * calls, the version text or the installer intent. Admin, device owner and process importance are
 * set on the shadow services beforehand, because they decide whether a lock is taken, deferred or
 * refused.
 */
package io.calvaza.android.kiosk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.os.strictmode.FileUriExposedViolation;
import android.os.strictmode.Violation;
import android.widget.TextView;

import io.calvaza.android.kiosk.beans.AvailableUpdate;
import io.calvaza.android.kiosk.listeners.KioskDeviceListener;
import io.calvaza.android.kiosk.receivers.KioskAdminReceiver;
import io.calvaza.android.kiosk.throwables.IllegalDeviceStateException;
import io.calvaza.android.kiosk.views.UpdateAvailabilityView;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Single;

@RunWith(RobolectricTestRunner.class)
public class CalvazaKioskTest {

    /** The screen that an app shows as its kiosk splash. */
    public static class KioskSplashActivity extends Activity {
    }

    private final Application application = RuntimeEnvironment.getApplication();
    private final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) application.getSystemService(Context.DEVICE_POLICY_SERVICE);
    private final ActivityManager activityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);

    @Test
    public void anActivityStartingLocksTheTaskOfTheDeviceOwnerApp() {
        // Both active admin and device owner are set. The refusal test shows what happens when
        // neither is.
        ComponentName admin = new ComponentName(application, KioskAdminReceiver.class);
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        shadowOf(devicePolicyManager).setDeviceOwner(admin);
        CalvazaKiosk.prepareFor(application).withAuthorizeBundle("com.example.games").initialize();

        Robolectric.buildActivity(Activity.class).setup();

        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.getLockTaskModeState());
        // The authorized bundle comes first and the app's own package second.
        assertArrayEquals(new String[]{"com.example.games", application.getPackageName()}, devicePolicyManager.getLockTaskPackages(admin));
    }

    @Test
    public void anActivityStartingWhileTheAppIsInTheBackgroundLocksOnceItComesToTheForeground() {
        ComponentName admin = new ComponentName(application, KioskAdminReceiver.class);
        shadowOf(devicePolicyManager).setActiveAdmin(admin);
        shadowOf(devicePolicyManager).setDeviceOwner(admin);
        CalvazaKiosk.prepareFor(application).initialize();
        // Cached importance makes the app look like it is in the background when its activity
        // starts.
        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);

        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());

        importance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // No activity starts again here, so the lock arrives only through a later check made
        // during this second of idling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityManager.LOCK_TASK_MODE_LOCKED, activityManager.getLockTaskModeState());
    }

    private void importance(int importance) {
        // The entry uses the app's package name and this process's pid so that it describes this
        // app.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(application.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        // setProcesses replaces the whole list, so each call leaves only this one entry.
        shadowOf(activityManager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void theDeviceListenerHearsTheDevicePluggedAndUnplugged() {
        List<String> heard = new ArrayList<>();
        // Lock task mode is turned off, so this test needs no admin or owner.
        CalvazaKiosk.prepareFor(application).withLockTaskMode(false).withDeviceListener(new KioskDeviceListener() {
            @Override
            public void onDevicePlugged() {
                heard.add("plugged");
            }

            @Override
            public void onDeviceUnplugged() {
                heard.add("unplugged");
            }
        }).initialize();

        application.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        application.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Both broadcasts are delivered on the main looper when it idles, in the order they were
        // sent, which fixes the list's order.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("plugged", "unplugged"), heard);
    }

    @Test
    public void withoutDeviceOwnershipTheLockIsRefused() {
        // No admin or owner is set, so the activity start throws and no lock is taken.
        CalvazaKiosk.prepareFor(application).initialize();

        assertThrows(IllegalDeviceStateException.class, () -> Robolectric.buildActivity(Activity.class).setup());
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());
    }

    @Test
    public void theKioskActivityShowsTheAppVersionAndLeavesLockTask() {
        // The device lists the app's launcher screen, which a tap on the icon starts again
        ComponentName launcher = new ComponentName(application, Activity.class);
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity and its launcher filter are both registered, so a lookup of the app's
        // launcher screen finds it.
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, launcherFilter);
        CalvazaKiosk.prepareFor(application).withKioskActivity(KioskSplashActivity.class).initialize();

        Activity splash = Robolectric.buildActivity(KioskSplashActivity.class).setup().get();

        TextView version = splash.findViewById(android.R.id.text1);
        // The text is the version name, a space and the code in brackets, for example "1.2 (12)".
        assertEquals(CalvazaKiosk.packageInfo().versionName + " (" + CalvazaKiosk.packageInfo().versionCode + ")", version.getText().toString());
        // Lock task mode stays on by default here, yet the kiosk activity starts without throwing
        // and leaves no lock.
        assertEquals(ActivityManager.LOCK_TASK_MODE_NONE, activityManager.getLockTaskModeState());
    }

    @Test
    public void aDownloadedUpdateGoesToTheInstallerThroughTheAppsFileProvider() throws Exception {
        // Android 7 and later refuse a file:// URI handed to another app: StrictMode reports it here (other
        // reports, such as a stream that an earlier test left to the collector, are not this one's)
        List<Violation> exposures = new ArrayList<>();
        // Runnable::run calls the listener on the reporting thread, so a violation is recorded
        // before the click returns.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyListener(Runnable::run, violation -> {
                    if (violation instanceof FileUriExposedViolation) {
                        exposures.add(violation);
                    }
                }).build());
        File apk = new File(Environment.getExternalStorageDirectory(), "Android/data/" + application.getPackageName() + "/temp/update.apk");
        // The three bytes only make the file exist; its content is never checked.
        FileUtils.writeByteArrayToFile(apk, new byte[]{1, 2, 3});
        // The retriever offers one update, and the downloader ignores the URL and emits the file
        // written above.
        CalvazaKiosk.prepareFor(application).withLockTaskMode(false)
                .withAvailableUpdateRetriever(Single.just(AvailableUpdate.Builder.availableUpdate()
                        .withVersionName("8.0.9").withVersionCode(490049).withPackageUrl("update.apk").build()))
                .withFileDownloader(url -> Observable.just(apk)).initialize();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        try {
            // The test reads the started activity right after the click, with no looper idle in
            // between.
            new UpdateAvailabilityView(activity).findViewById(android.R.id.button1).performClick();
        } finally {
            // The finally block restores LAX even when the click throws, so later tests run
            // without this listener.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }

        assertEquals(Collections.emptyList(), exposures);
        // The installer is started on the APK, which it may read
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // Masking keeps only the read-grant bit, so other flags on the intent do not change the
        // result.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
