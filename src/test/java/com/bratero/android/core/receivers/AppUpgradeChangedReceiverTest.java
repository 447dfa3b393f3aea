/*
 * Checks two paths that drop the downloaded settings file after a version change. One is the
 * package-replaced broadcast, compared against the version in the preferences repository. The
 * other is the start-up update run by ShippedContent.install, compared against "app-version" in
 * the "manifest" preferences. In both, the first change deletes or replaces the file, and the same
 * version a second time leaves it alone.
 */
package com.bratero.android.core.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bratero.android.ShippedContent;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.UpgradeInjector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An app upgrade drops the downloaded texts, once per new version. */
@RunWith(RobolectricTestRunner.class)
public class AppUpgradeChangedReceiverTest {

    /**
     * Sends a broadcast limited to this package, then idles the main looper so the receiver runs
     * before the caller asserts.
     */
    private static void replacePackage(Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUpgradeDeletesTheDownloadedTextsOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File settings = UpgradeInjector.settingsFile();
        settings.getParentFile().mkdirs();
        Files.write(settings.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        // Stores a version other than the package's own, so that the first broadcast counts as an
        // upgrade.
        RepositoriesInjector.preferencesRepository().setInt("system-app-version", 490000);

        replacePackage(context);
        // The file is gone, and the version the receiver leaves stored makes the next broadcast no
        // upgrade.
        assertFalse(settings.exists());

        // The same version again is no upgrade.
        Files.write(settings.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        replacePackage(context);
        assertTrue(settings.exists());
    }

    /**
     * At the app's start (the updater the splash runs): a first run stores the package's version; a start
     * after a version change drops the downloaded texts, which the shipped ones replace, and the same version
     * again keeps them.
     */
    @Test
    public void aStartAfterAVersionChangeDropsTheDownloadedTexts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package's own version, which a first start is expected to store.
        int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        SharedPreferences stored = context.getSharedPreferences("manifest", Context.MODE_PRIVATE);
        ShippedContent.install();
        assertEquals(version, stored.getInt("app-version", -1));

        File settings = UpgradeInjector.settingsFile();
        // Writing "{}" marks the file, so a replacement shows up as different content.
        Files.write(settings.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        ShippedContent.install();
        // With the same version, the marked file stays as written.
        assertEquals("{}", Files.readString(settings.toPath()));

        // As the version before left it
        stored.edit().putInt("app-version", version - 1).commit();
        ShippedContent.install();
        // The file now holds the shipped texts, and the current version is stored again.
        assertNotEquals("{}", Files.readString(settings.toPath()));
        assertEquals(version, stored.getInt("app-version", -1));
    }
}
