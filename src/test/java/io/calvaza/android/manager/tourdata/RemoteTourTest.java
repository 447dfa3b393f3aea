package io.calvaza.android.manager.tourdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bratero.android.stubs.content.ContentServer;

import io.calvaza.android.manager.tourdata.converters.DefaultIdToUrlSafeConverter;
import io.calvaza.android.manager.tourdata.converters.FileToMd5Converter;
import io.calvaza.android.manager.tourdata.converters.TourIdToUrlConverter;
import io.calvaza.android.manager.tourdata.factories.RemoteTourFactory;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.beans.GeolocationType;
import io.calvaza.android.manager.tourdata.models.beans.Poi;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.persistence.files.FileReadingReadableTourRepository;
import io.calvaza.android.manager.tourdata.providers.CachingTourmlsProvider;
import io.calvaza.android.manager.tourdata.providers.tour.DefaultTourInfoProvider;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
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
        return RemoteTourFactory.remoteTourFactoryWith(RuntimeEnvironment.getApplication(), server.url(""), folder)
                .create(TOUR);
    }

    @Test
    public void aTourIsDownloadedWithItsAssetsThenFoundUpToDate() throws Exception {
        RemoteItem<Tour> item = item();
        assertFalse(item.hasLocalData());
        MissingData missing = item.checkForUpdates().toBlocking().single();
        assertEquals(2, missing.getMissingAssets().size());

        item.downloadAssets().toList().toBlocking().single();

        assertTrue(item.hasLocalData());
        assertTrue(new File(folder, "bratero-tour-knights/calvaza-ui/files/show-knights.png").exists());
        // A new item checks the server's md5 (HEAD) against the local document's: nothing to download.
        assertTrue(item().checkForUpdates().toList().toBlocking().single().isEmpty());
    }

    @Test
    public void theDownloadedTourIsReadAsPointsOfInterest() throws Exception {
        item().downloadAssets().toList().toBlocking().single();
        DefaultIdToUrlSafeConverter idConverter = new DefaultIdToUrlSafeConverter();
        DefaultTourInfoProvider tours = new DefaultTourInfoProvider(folder, new TourIdToUrlConverter(idConverter),
                idConverter, new FileToMd5Converter());
        FileReadingReadableTourRepository repository =
                new FileReadingReadableTourRepository(new CachingTourmlsProvider(tours, tours));

        List<Poi> pois = repository.getAllPoi(TOUR, "fr.*").toBlocking().single();

        assertEquals(2, pois.size());
        assertEquals("L'arène", pois.get(0).getTitle());
        assertEquals(GeolocationType.MBTILES, pois.get(0).getGeolocation().getType());
        assertEquals(1, pois.get(0).getGeoAreas().size());
        assertEquals(1, pois.get(0).getAssets().size());
        assertEquals("Les écuries du château", pois.get(1).getTitle());
        assertTrue(pois.get(1).hasParent());
    }
}
