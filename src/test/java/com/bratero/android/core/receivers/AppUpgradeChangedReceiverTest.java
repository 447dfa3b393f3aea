package com.bratero.android.core.receivers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
        RepositoriesInjector.preferencesRepository().setInt("system-app-version", 490000);

        replacePackage(context);
        assertFalse(settings.exists());

        // The same version again is no upgrade.
        Files.write(settings.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        replacePackage(context);
        assertTrue(settings.exists());
    }
}
