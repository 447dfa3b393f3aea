/*
 * Runs the manifest updater end to end against a content server that serves a throwaway copy of
 * target/content-server, so tests can edit or delete server files. Each run configures
 * CalvazaManifest with the toursql, settings, inventory-asset and manifest steps, then blocks on
 * the updater. The updater first reads the manifest and then downloads the files it names. The
 * tests compare the toursql title to tell the bundled database from the server's. They also check
 * the temporary file, the settings files, the asset inspector, the upgrade cleanup and the update
 * service that uses CalvazaData.
 */
package io.calvaza.android.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bratero.android.stubs.content.ContentServer;

import io.calvaza.android.manager.tourdata.CalvazaData;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;
import io.calvaza.android.manager.tourdata.service.listener.NoOpUpdateServiceListener;
import io.calvaza.android.manager.tourdata.service.updater.ToursqlItemUpdater;

import io.calvaza.android.manifest.constants.ManifestUpdatingStep;
import io.calvaza.android.manifest.models.AssetDefinition;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CalvazaManifestTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Path data;
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        data = Files.createTempDirectory("content");
        // The server gets a copy, so tests that change or delete files never alter
        // target/content-server.
        FileUtils.copyDirectory(new File("target/content-server"), data.toFile());
        server = ContentServer.start(data, 0);
        // The URL base is handed over as a system property and cleared after each test so it does
        // not leak into other tests.
        System.setProperty("calvaza.urlbase", server.url("calvaza-ui/"));
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("calvaza.urlbase");
        FileUtils.deleteDirectory(data.toFile());
    }

    /**
     * Initialises the manifest with all steps and the server's manifest URL, then collects every
     * step the updater emits.
     */
    private List<ManifestUpdatingStep> update() {
        CalvazaManifest.initialize(new CalvazaManifest.Configuration(context)
                .withToursqlUpdate()
                .withSettingsUpdate()
                .withInventoryAssetsInitialisation()
                .withManifestUpdate(() -> server.url("calvaza-ui/manifest.json")));
        return CalvazaManifest.getUpdater().toList().toBlocking().single();
    }

    /**
     * Reads the title of the knights' point of interest from a toursql file. The bundled copy has
     * "Le Tournoi des Chevaliers" and the server's copy has "Le Grand Tournoi des Chevaliers".
     */
    private static String title(File toursql) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(toursql.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT title FROM VIEW_TOUR_POI WHERE pid = ?",
                new String[]{"bratero:poi:show_knights"})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            // Closed in finally so the file is not left open when the query or the read fails.
            db.close();
        }
    }

    @Test
    public void updateSeedsFromTheApkThenReplacesTheFilesWithTheServersNewerOnes() throws Exception {
        List<ManifestUpdatingStep> steps = update();

        // The manifest step must come first; the other steps are only checked to be present.
        assertEquals(ManifestUpdatingStep.INIT_MANIFEST, steps.get(0));
        assertTrue(steps.contains(ManifestUpdatingStep.TOURSQL));
        assertTrue(steps.contains(ManifestUpdatingStep.SETTINGS_ASSETS));
        File toursql = CalvazaManifest.getToursqlFileProvider().get();
        assertEquals("Le Grand Tournoi des Chevaliers", title(toursql));
        // The download went through a .tmp file, which is gone once the update succeeds.
        assertFalse(new File(toursql.getPath() + ".tmp").exists());
        assertTrue(CalvazaManifest.getSettingsFileProvider().get().exists());
        assertTrue(new File(CalvazaManifest.getSettingsAssetFolderProvider().get(), "bratero-settings-logo").exists());
        assertEquals(server.url("calvaza-ui/"), CalvazaManifest.getManifestExtractor().baseUrl());
        assertEquals("bratero:inventory", CalvazaManifest.getManifestExtractor().inventoryId());
    }

    @Test
    public void theDownloadedManifestGivesTheLaterStepsTheirUrls() throws Exception {
        // The server's manifest names another database path: the toursql step must follow it.
        Path manifest = data.resolve("calvaza-ui/manifest.json");
        // Points the manifest at v2/toursql.sqlite and moves the file there, so the old path no
        // longer exists on the server.
        Files.writeString(manifest, Files.readString(manifest).replace("\"toursql.sqlite\"", "\"v2/toursql.sqlite\""));
        Files.createDirectories(data.resolve("calvaza-ui/v2"));
        Files.move(data.resolve("calvaza-ui/toursql.sqlite"), data.resolve("calvaza-ui/v2/toursql.sqlite"));

        update();

        assertEquals("Le Grand Tournoi des Chevaliers", title(CalvazaManifest.getToursqlFileProvider().get()));
    }

    @Test
    public void aFailedStepKeepsEveryLiveFile() throws Exception {
        // Without settings.json, the settings download fails and the update ends with an
        // exception.
        Files.delete(data.resolve("calvaza-ui/settings.json"));

        try {
            update();
            org.junit.Assert.fail("the settings download answers 404");
        } catch (RuntimeException expected) {
        }

        File toursql = CalvazaManifest.getToursqlFileProvider().get();
        // The live database keeps the bundled title, while the server's new one waits in the .tmp
        // file.
        assertEquals("Le Tournoi des Chevaliers", title(toursql));
        assertTrue(new File(toursql.getPath() + ".tmp").exists());
    }

    @Test
    public void assetInspectorFindsTheDefinitionsOfAResource() {
        update();

        List<AssetDefinition> definitions = CalvazaManifest.getAssetInspector()
                .getAssetsByIdAndLang("settings://home.logo", "fr_FR").toList().toBlocking().single();

        assertEquals(1, definitions.size());
        assertEquals("bratero:settings:logo", definitions.get(0).getAssetId());
        assertEquals(server.url("calvaza-ui/files/logo.png"), definitions.get(0).getMainFile().getUrl());
        assertTrue(CalvazaManifest.getAssetInspector().getAssetsByIdAndLang("settings://none", "fr_FR")
                .toList().toBlocking().single().isEmpty());
    }

    @Test
    public void anUpgradeDeletesTheSettingsFilesOnceAndTheUpdateBringsThemBack() throws Exception {
        // The Application's updater, with the app's upgrade listener.
        CalvazaManifest.getUpdater().toBlocking().lastOrDefault(null);
        android.content.SharedPreferences preferences = context.getSharedPreferences("manifest", Context.MODE_PRIVATE);
        // Lowering the stored app version by one makes the next run treat the app as upgraded.
        // commit writes synchronously, so that run reads the new value.
        preferences.edit().putInt("app-version", preferences.getInt("app-version", 0) - 1).commit();
        File stale = new File(CalvazaManifest.getSettingsAssetFolderProvider().get(), "stale");
        FileUtils.writeStringToFile(stale, "old", "UTF-8");

        CalvazaManifest.getUpdater().toBlocking().lastOrDefault(null);
        // The upgrade run deleted the stale file, and the update downloaded the settings logo and
        // settings file again.
        assertFalse(stale.exists());
        assertTrue(new File(CalvazaManifest.getSettingsAssetFolderProvider().get(), "bratero-settings-logo").exists());
        assertTrue(CalvazaManifest.getSettingsFileProvider().get().exists());

        FileUtils.writeStringToFile(stale, "old", "UTF-8");
        CalvazaManifest.getUpdater().toBlocking().lastOrDefault(null);
        // With no version change since the last run, a third run does not delete the file.
        assertTrue(stale.exists());
    }

    /** The library's update service as its caller runs it: a subclass hands in the updater and the executor. */
    public static class InventoryUpdateService extends AbstractUpdateService {
        public InventoryUpdateService() {
            // The item filter accepts every item, and Runnable::run runs the work on the calling
            // thread, so the download has finished when startCommand returns.
            super(new ToursqlItemUpdater((isTourSet, itemId) -> true, CalvazaData.toursqlManager(),
                    new NoOpUpdateServiceListener()), Runnable::run);
        }
    }

    @Test
    public void theUpdateServiceDownloadsTheTourSetsChangedAssetsThenStops() throws Exception {
        CalvazaManifest.getUpdater().toBlocking().lastOrDefault(null);
        // The updater may have replaced the toursql file, so CalvazaData reopens its connection
        // before the service reads it.
        CalvazaData.dbConnectionManager().refreshConnection();
        File logo = new File(CalvazaManifest.getInventoryAssetFolderProvider().get(), "files/logo.png");

        InventoryUpdateService service = Robolectric.buildService(InventoryUpdateService.class, new Intent()
                .putExtra(AbstractUpdateService.EXTRA_ITEM_ID, CalvazaManifest.getManifestExtractor().inventoryId())
                .putExtra(AbstractUpdateService.EXTRA_IS_TOURSET, true)).create().startCommand(0, 1).get();

        assertTrue(shadowOf(service).isStoppedBySelf());
        // ISO-8859-1 maps every byte to one character, so comparing the two strings compares the
        // files byte for byte.
        assertEquals(FileUtils.readFileToString(data.resolve("calvaza-ui/files/logo.png").toFile(), "ISO-8859-1"),
                FileUtils.readFileToString(logo, "ISO-8859-1"));
    }
}
