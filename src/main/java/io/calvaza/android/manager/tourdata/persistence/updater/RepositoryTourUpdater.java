/*
 * Replaces one tour's stored data with the contents of a parsed Tour, using a SQLite transaction
 * begun, committed or cancelled by the caller. updateDataFor deletes the tour by id and then
 * rewrites it top-down. It saves the tour-level texts, property sets and app resources first, then
 * the tour's assets, then each stop with its texts, asset refs, stop refs and property sets.
 * Running inside the transaction keeps the delete and the rewrites together, so a cancel leaves
 * the previously stored tour in place.
 */
package io.calvaza.android.manager.tourdata.persistence.updater;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.server.AppResource;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.AssetRef;
import io.calvaza.android.manager.tourdata.models.server.LocalizedText;
import io.calvaza.android.manager.tourdata.models.server.PropertySet;
import io.calvaza.android.manager.tourdata.models.server.Stop;
import io.calvaza.android.manager.tourdata.models.server.StopRef;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.models.server.TourMetadata;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.persistence.WritableTourRepository;

public class RepositoryTourUpdater implements ItemUpdater<Tour> {

    @NonNull private final SQLiteDatabase db;
    @NonNull private final WritableTourRepository writableTourRepository;

    public RepositoryTourUpdater(@NonNull SQLiteDatabase db, @NonNull WritableTourRepository writableTourRepository) {
        this.db = db;
        this.writableTourRepository = writableTourRepository;
    }

    /**
     * Each row written here carries both the tour id and the stop id, which ties the stop's
     * children to this stop.
     */
    private void saveStop(Stop stop, String tourId) {
        writableTourRepository.saveStop(stop, tourId);

        // Titles and descriptions go to the same localized-text store and are told apart by the
        // "title" and "description" field names. A stop with no titles passes an empty array.
        writableTourRepository.saveLocalizedText("title", tourId, stop.getId(), stop.getTitles().toArray(new LocalizedText[stop.getTitles().size()]));
        writableTourRepository.saveLocalizedText("description", tourId, stop.getId(), stop.getDescriptions().toArray(new LocalizedText[stop.getDescriptions().size()]));

        for (AssetRef assetRef : stop.getAssetRefList()) {
            writableTourRepository.saveAssetRef(assetRef, tourId, stop.getId());
        }

        for (StopRef stopRef : stop.getStopRefList()) {
            writableTourRepository.saveStopRef(stopRef, tourId, stop.getId());
        }

        for (PropertySet propertySet : stop.getPropertySetList()) {
            // Stop property sets pass false for the flag that the tour set updater sets to true.
            writableTourRepository.savePropertySet(propertySet, tourId, stop.getId(), false);
        }
    }

    private void saveTourMainData(Tour tour) {
        TourMetadata tourMetadata = tour.getMetadata();
        // The null stop id separates these tour-level texts from the stop texts that saveStop
        // writes with a stop id. Authors use the same store under "author".
        writableTourRepository.saveLocalizedText("title", tour.getId(), null, tourMetadata.getTitles().toArray(new LocalizedText[tourMetadata.getTitles().size()]));
        writableTourRepository.saveLocalizedText("description", tour.getId(), null, tourMetadata.getDescriptions().toArray(new LocalizedText[tourMetadata.getDescriptions().size()]));
        writableTourRepository.saveLocalizedText("author", tour.getId(), null, tourMetadata.getAuthors().toArray(new LocalizedText[tourMetadata.getAuthors().size()]));

        for (PropertySet propertySet : tourMetadata.getPropertySets()) {
            writableTourRepository.savePropertySet(propertySet, tour.getId(), null, false);
        }

        for (AppResource appResource : tourMetadata.getAppResources()) {
            writableTourRepository.saveAppResource(appResource, tour.getId());
        }
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void updateDataFor(Tour tour) {
        // Deleting first means that anything absent from the new tour data is gone once the saves
        // below finish.
        writableTourRepository.deleteTour(tour.getId());
        saveTourMainData(tour);

        for (Asset asset : tour.getAssets()) {
            writableTourRepository.saveAsset(asset, tour.getId());
        }

        for (Stop stop : tour.getStops()) {
            saveStop(stop, tour.getId());
        }
    }

    @Override
    public void cancelTransaction() {
        // Ends without setTransactionSuccessful, so SQLite rolls back the delete and every save
        // made since beginTransaction.
        db.endTransaction();
    }
}
