/*
 * Writes a downloaded tour set into the database through WritableTourRepository inside one SQLite
 * transaction. The caller calls beginTransaction, then updateDataFor, then either
 * commitTransaction or cancelTransaction. commitTransaction marks the transaction successful
 * before ending it, so the writes persist. cancelTransaction ends it unmarked, so SQLite rolls
 * them back.
 */
package io.calvaza.android.manager.tourdata.persistence.updater;

import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.PropertySet;
import io.calvaza.android.manager.tourdata.models.server.TourMLRef;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.persistence.ItemUpdater;
import io.calvaza.android.manager.tourdata.persistence.WritableTourRepository;

public class RepositoryTourSetUpdater implements ItemUpdater<TourSet> {

    @NonNull private final SQLiteDatabase db;
    @NonNull private final WritableTourRepository writableTourRepository;


    public RepositoryTourSetUpdater(@NonNull SQLiteDatabase db, @NonNull WritableTourRepository writableTourRepository) {
        this.db = db;
        this.writableTourRepository = writableTourRepository;
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void cancelTransaction() {
        db.endTransaction();
    }

    @Override
    public void commitTransaction() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void updateDataFor(TourSet item) {
        // Property sets are cleared first so that ones dropped from the new tour set do not
        // remain. The refs and assets below are saved without a prior delete.
        writableTourRepository.deleteAllPropertySetsFromTourSet();

        for (TourMLRef tourMLRef : item.getTourml()) {
            writableTourRepository.saveTourmlRef(tourMLRef);
            for (PropertySet propertySet : tourMLRef.getPropertySetList()) {
                writableTourRepository.savePropertySet(propertySet, tourMLRef.getId(), null, true);
            }
        }

        for (Asset asset : item.getAssets()) {
            // Passes null where RepositoryTourUpdater passes the owning tour id.
            writableTourRepository.saveAsset(asset, null);
        }

    }
}
