/*
 * Checks CalvazaData's repositories, asset synchronisation and URI resolution against a bundled
 * tour database and a local content server. Before each test, the bundled toursql is copied over
 * the manifest's database file, and a fresh asset folder and server are made. CalvazaData is then
 * configured with them plus a resolver that lists the inventory assets. The connection is
 * refreshed and the md5 store cleared, so every test starts from the same files. Downloads go from
 * the server into the asset folder and record md5s, which the URI resolver and the update checks
 * then read.
 */
package io.calvaza.android.manager.tourdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.bratero.android.stubs.content.ContentServer;

import io.calvaza.android.manager.tourdata.models.beans.GeoArea;
import io.calvaza.android.manager.tourdata.models.beans.Geolocation;
import io.calvaza.android.manager.tourdata.models.beans.GeolocationType;
import io.calvaza.android.manager.tourdata.models.beans.NodeData;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.db.MissingAsset;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class CalvazaDataTest {

    // CalvazaData keeps its first connection manager for the whole process, the one the Application's
    // initialisation made: its database is the manifest's toursql file of the running test's app.
    private static final String INVENTORY = "bratero:inventory";

    private final Application context = RuntimeEnvironment.getApplication();
    private File assetFolder;
    private ContentServer server;

    /**
     * Static and mutable so one test can add assets to the inventory list. That test resets it to
     * empty in a finally block, so later tests see only the database's assets.
     */
    private static List<Asset> extraAssets = java.util.Collections.emptyList();

    /** Inventory assets: those the database relates to the inventory and to its points of interest, and the extra ones. */
    private static final RelativeAssetsResolver RELATED_ASSETS = new RelativeAssetsResolver() {
        @Override
        public Observable<List<Asset>> inventoryAssets() {
            // Concatenates the inventory's assets, the knights' gallery assets and the extra list,
            // in that order. It then flattens the lists and gathers them into one list, so a
            // single emission holds them all.
            return CalvazaData.assetRepository().assetByRelation(INVENTORY, "%", "%").toObservable()
                    .concatWith(CalvazaData.assetRepository().assetByRelation("bratero:poi:show_knights", "gallery/%", "%").toObservable())
                    .concatWith(Observable.just(extraAssets))
                    .concatMapIterable(list -> list).toList();
        }

        @Override
        public Observable<List<Asset>> tourAssetsFor(String id) {
            // A tour's assets are all assets related to that tour's id, with % given for both
            // filters.
            return CalvazaData.assetRepository().assetByRelation(id, "%", "%").toObservable();
        }
    };

    private static File toursql() {
        File file = io.calvaza.android.manifest.CalvazaManifest.getToursqlFileProvider().get();
        // Creates the parent directories so the copy in initialize can write the file into a fresh
        // test folder.
        file.getParentFile().mkdirs();
        return file;
    }

    @Before
    public void initialize() throws Exception {
        try (InputStream in = context.getAssets().open("calvaza-ui/toursql.sqlite")) {
            // REPLACE_EXISTING overwrites the database left by an earlier test, so each test reads
            // the bundled copy.
            Files.copy(in, toursql().toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assetFolder = Files.createTempDirectory("assets").toFile();
        // The server serves target/content-server, and its address is always read back through
        // server.url rather than built by hand.
        server = ContentServer.start(Path.of("target/content-server"), 0);
        CalvazaData.initialize(new CalvazaData.Configuration(context)
                .withToursqlFile(CalvazaDataTest::toursql)
                .withTourAssetFolder(() -> assetFolder)
                .withBaseUrl(() -> server.url("calvaza-ui/"))
                .withRelativeAssetsResolver(RELATED_ASSETS));
        // The file was just replaced under the connection manager that the process keeps, so the
        // connection is reopened on the new file.
        CalvazaData.dbConnectionManager().refreshConnection();
        // Clearing the stored md5s makes assets downloaded by an earlier test count as missing
        // again.
        CalvazaData.assetMetadataRepository().clear();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        FileUtils.deleteDirectory(assetFolder);
    }

    @Test
    public void nodeRepositoryReadsTheToursPointsAndTheirPlaces() {
        // toBlocking().value() waits for each query's single result, so the assertions run on
        // loaded data.
        List<NodeData> shows = CalvazaData.nodeRepository().nodesByTour("bratero:scenario:shows").toBlocking().value();
        assertEquals(3, shows.size());
        NodeData knights = CalvazaData.nodeRepository().nodeById("bratero:poi:show_knights").toBlocking().value();
        assertEquals("Le Tournoi des Chevaliers", knights.getTitle());
        assertEquals(3, knights.getTags().size());

        Geolocation place = CalvazaData.nodeRepository().geolocationsById("bratero:poi:show_knights").toBlocking().value();
        assertEquals(GeolocationType.ONLINE, place.getType());
        assertEquals(46.5012, place.getLatitude(), 1e-6);
        List<GeoArea> areas = CalvazaData.nodeRepository().geoAreasById("bratero:poi:show_knights").toBlocking().value();
        assertEquals(2, areas.size());

        // The delta of 0 requires the first beacon's distance to be exactly 3.5.
        assertEquals(3.5, CalvazaData.nodeRepository().beaconsById("bratero:poi:show_knights").toBlocking().value().get(0).getDistance(), 0);
        assertEquals(2, CalvazaData.nodeRepository().relationsById("bratero:poi:faq_tickets", "%").toBlocking().value().size());
        assertTrue(CalvazaData.nodeRepository().hasParentInTour("bratero:scenario:faq", "bratero:poi:faq_tickets_refund").toBlocking().value());
        assertEquals("SHOW_KNIGHTS", CalvazaData.nodeRepository().identifierByNodeId("bratero:poi:show_knights").toBlocking().value());
        assertEquals("bratero:poi:show_knights", CalvazaData.nodeRepository()
                .nodeIdByIdentifierAndTourId("SHOW_KNIGHTS", "bratero:scenario:shows", "%").toBlocking().value());
        assertTrue(CalvazaData.nodeRepository().existingLocales().toBlocking().value().contains("en_EN"));
        assertNull(CalvazaData.nodeRepository().inAppSkuById("bratero:poi:show_knights").toBlocking().value());
    }

    @Test
    public void assetAndAspectRepositoriesReadFilesAndAspects() {
        Asset asset = CalvazaData.assetRepository().assetById("bratero:asset:show-knights").toBlocking().value();
        assertEquals("original", asset.getOriginalFile().getTransformation());
        assertEquals("files/show-knights.png", asset.getOriginalFile().getPath());
        assertEquals(1, asset.getTransformedFiles().size());
        assertEquals(2, CalvazaData.assetRepository().assetByRelation("bratero:poi:show_knights", "document/%", "%")
                .toBlocking().value().size());
        // The locale filter narrows the knights' two documents to the one for fr_FR.
        assertEquals(1, CalvazaData.assetRepository().assetByRelation("bratero:poi:show_knights", "document/%", "fr_FR")
                .toBlocking().value().size());

        assertEquals("Armure de tournoi", CalvazaData.aspectRepository().getAsArtwork("bratero:poi:show_knights").toBlocking().value().getTitle());
        assertEquals("Martel", CalvazaData.aspectRepository().getAsPerson("bratero:poi:show_falcons").toBlocking().value().getLastName());
        assertEquals("min", CalvazaData.aspectRepository().getAsDuration("bratero:poi:show_knights").toBlocking().value().getUnit());
        assertNull(CalvazaData.aspectRepository().getAsTextData("bratero:poi:show_knights").toBlocking().value());
        assertEquals(0.6666667f, CalvazaData.metadataResolver().resolveRatioFor(asset), 1e-6);
    }

    @Test
    public void toursqlManagerDownloadsWhatIsMissingWithItsMd5() throws Exception {
        ToursqlManager manager = CalvazaData.toursqlManager();
        List<MissingAsset> missing = manager.checkForGlobalAssetUpdates().toBlocking().value();
        // GLOBAL: the map and the knights' two images; MAP: the map only
        assertEquals(4, missing.size());

        // Collecting the download stream into a list and blocking on it waits until every missing
        // asset is written.
        manager.synchroniseGlobalAssets().toList().toBlocking().single();

        assertTrue(new File(assetFolder, "files/show-knights-default.png").exists());
        assertTrue(new File(assetFolder, "files/park-map.png").exists());
        // Only the length of the stored md5 is compared with that of a sample md5 string, so the
        // check is on its form, not its value.
        assertEquals("b5ca3e961fdea842a5e032045f10cfe5".length(),
                CalvazaData.assetMetadataRepository().getMd5(Usage.MAP, "bratero:asset:park-map").length());
        // A fresh check after synchronising finds nothing missing, now that the files and their
        // md5s are stored.
        assertTrue(CalvazaData.toursqlManager().checkForGlobalAssetUpdates().toBlocking().value().isEmpty());
    }

    @Test
    public void anAssetTheServerDoesNotHaveIsNotSaved() {
        // The extra asset points at a file the server does not have, so its download fails.
        extraAssets = java.util.Collections.singletonList(Asset.Builder.asset().withId("bratero:asset:gone").withUsage("image")
                .withOriginalFile(io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile.Builder.assetFile()
                        .withTransformation("original").withMd5("0").withPath("files/gone.png")
                        .withProvidedUri(server.url("calvaza-ui/files/gone.png")).build())
                .build());
        try {
            CalvazaData.toursqlManager().synchroniseGlobalAssets().toList().toBlocking().single();
            // Reached only if synchronising succeeds; the 404 must instead surface as a
            // RuntimeException from the blocking call.
            org.junit.Assert.fail("the server answers 404");
        } catch (RuntimeException expected) {
        } finally {
            extraAssets = java.util.Collections.emptyList();
        }

        // After the failure, neither the file nor an md5 is stored for the asset.
        assertFalse(new File(assetFolder, "files/gone.png").exists());
        assertNull(CalvazaData.assetMetadataRepository().getMd5(Usage.GLOBAL, "bratero:asset:gone"));
    }

    @Test
    public void assetUriResolverPrefersTheBundledThenTheCheckedLocalThenTheRemoteFile() throws Exception {
        Asset map = CalvazaData.assetRepository().assetById("bratero:asset:park-map").toBlocking().value();
        Asset knights = CalvazaData.assetRepository().assetById("bratero:asset:show-knights").toBlocking().value();

        // The map is bundled in the APK assets, so it resolves to an android_asset URI named after
        // its id with the colons turned into hyphens.
        assertEquals("file:///android_asset/calvaza-ui/inventory-assets/bratero-asset-park-map",
                CalvazaData.assetUriResolver().resolveUriFor(Usage.GLOBAL, map).toString());
        // The knights' image is not yet downloaded, so it resolves to its server URL.
        assertEquals(server.url("calvaza-ui/files/show-knights-default.png"),
                CalvazaData.assetUriResolver().resolveUriFor(Usage.GLOBAL, knights).toString());

        CalvazaData.toursqlManager().synchroniseGlobalAssets().toList().toBlocking().single();
        // After synchronising, the same asset resolves to the downloaded file.
        Uri local = CalvazaData.assetUriResolver().resolveUriFor(Usage.GLOBAL, knights);
        assertEquals("file", local.getScheme());
        assertTrue(new File(local.getPath()).exists());

        // A local file whose md5 isn't the one the database gives is not used.
        CalvazaData.assetMetadataRepository().putMd5(Usage.GLOBAL, "bratero:asset:show-knights", "0");
        assertFalse("file".equals(CalvazaData.assetUriResolver().resolveUriFor(Usage.GLOBAL, knights).getScheme()));
    }
}
