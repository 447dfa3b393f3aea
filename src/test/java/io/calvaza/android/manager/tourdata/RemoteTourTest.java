/*
 * Tests the remote tour pipeline against a local content server. A factory makes a RemoteItem for
 * a tour id; the item checks the server for missing assets and downloads them into a temporary
 * folder. The downloaded tour is then read back through the tour-info and caching tourml
 * providers. It is either read as points of interest or handed to a RepositoryTourUpdater, which
 * writes it to a repository inside a transaction. Each test gets its own folder and server, both
 * removed afterwards.
 */
package io.calvaza.android.manager.tourdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.bratero.android.stubs.content.ContentServer;

import io.calvaza.android.manager.tourdata.converters.DefaultIdToUrlSafeConverter;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.TourIdToUrlConverter;
import io.calvaza.android.manager.tourdata.factories.RemoteTourFactory;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.beans.Poi;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.persistence.WritableTourRepository;
import io.calvaza.android.manager.tourdata.persistence.files.FileReadingReadableTourRepository;
import io.calvaza.android.manager.tourdata.persistence.updater.RepositoryTourUpdater;
import io.calvaza.android.manager.tourdata.providers.CachingTourmlsProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourInfoProvider;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoteTourTest {

    /**
     * The tour's files are stored under a folder named after this id with the colons turned into
     * hyphens, bratero-tour-knights.
     */
    private static final String TOUR = "bratero:tour:knights";

    private File folder;
    private ContentServer server;

    @Before
    public void start() throws Exception {
        folder = Files.createTempDirectory("tours").toFile();
        server = ContentServer.start(Path.of("target/content-server"), 0);
    }

    @After
    public void stop() throws Exception {
        server.stop();
        FileUtils.deleteDirectory(folder);
    }

    private RemoteItem<Tour> item() {
        // Builds a new item on each call, so a second item sees only what the first one left on
        // disk.
        return RemoteTourFactory.remoteTourFactoryWith(RuntimeEnvironment.getApplication(), server.url(""), folder)
                .create(TOUR);
    }

    @Test
    public void aTourIsDownloadedWithItsAssetsThenFoundUpToDate() throws Exception {
        RemoteItem<Tour> item = item();
        assertFalse(item.hasLocalData());
        MissingData missing = item.checkForUpdates().toBlocking().single();
        // Nothing is on disk yet, so the check lists two missing assets.
        assertEquals(2, missing.getMissingAssets().size());

        item.downloadAssets().toList().toBlocking().single();

        assertTrue(item.hasLocalData());
        assertTrue(new File(folder, "bratero-tour-knights/calvaza-ui/files/show-knights.png").exists());
        // A new item checks the server's md5 (HEAD) against the local document's: nothing to download.
        assertTrue(item().checkForUpdates().toList().toBlocking().single().isEmpty());
    }

    /** The downloaded tours, read as the factory's items find them. */
    private CachingTourmlsProvider tourmls() {
        // Downloads the tour first so the providers find its files in the folder.
        item().downloadAssets().toList().toBlocking().single();
        DefaultIdToUrlSafeConverter idConverter = new DefaultIdToUrlSafeConverter();
        DefaultTourInfoProvider tours = new DefaultTourInfoProvider(folder, new TourIdToUrlConverter(idConverter),
                idConverter, new FileToMd5Converter());
        // The same DefaultTourInfoProvider is passed for both of the caching provider's sources.
        return new CachingTourmlsProvider(tours, tours);
    }

    @Test
    public void theDownloadedTourIsReadAsPointsOfInterest() throws Exception {
        FileReadingReadableTourRepository repository = new FileReadingReadableTourRepository(tourmls());

        // The locale argument is a pattern: "fr.*" selects the French content, as the titles below
        // show.
        List<Poi> pois = repository.getAllPoi(TOUR, "fr.*").toBlocking().single();

        assertEquals(2, pois.size());
        assertEquals("L'arène", pois.get(0).getTitle());
        assertEquals(1, pois.get(0).getAssets().size());
        assertEquals("Les écuries du château", pois.get(1).getTitle());
        assertTrue(pois.get(1).hasParent());
    }

    /** The tour goes to the repository that the caller hands in, in one transaction of its database. */
    @Test
    public void theTourIsWrittenToTheRepositoryInOneTransaction() throws Exception {
        Tour tour = tourmls().tourml(TOUR).toBlocking().single();
        // An in-memory database shared by the updater's transaction and the recording table.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE saved (call TEXT)");
        // Records the name of every repository call as a row in the saved table, so each call is
        // rolled back or kept along with the updater's transaction.
        WritableTourRepository repository = (WritableTourRepository) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WritableTourRepository.class}, (proxy, method, args) -> {
                    db.execSQL("INSERT INTO saved VALUES (?)", new Object[]{method.getName()});
                    // Returning null only works while the interface's methods return void or
                    // objects; a primitive return type would fail on unboxing.
                    return null;
                });
        RepositoryTourUpdater updater = new RepositoryTourUpdater(db, repository);

        updater.beginTransaction();
        updater.updateDataFor(tour);
        updater.cancelTransaction();
        // Cancelling the transaction rolled back every recorded call.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "saved"));

        updater.beginTransaction();
        updater.updateDataFor(tour);
        updater.commitTransaction();
        List<String> calls = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT call FROM saved", null)) {
            while (cursor.moveToNext()) {
                calls.add(cursor.getString(0));
            }
        }
        // The old tour is deleted before anything is saved, and then there is one saveStop per
        // stop and one saveAsset per asset.
        assertEquals("deleteTour", calls.get(0));
        assertEquals(tour.getStops().size(), Collections.frequency(calls, "saveStop"));
        assertEquals(tour.getAssets().size(), Collections.frequency(calls, "saveAsset"));
    }
}
