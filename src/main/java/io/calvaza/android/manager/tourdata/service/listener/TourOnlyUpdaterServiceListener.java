/*
 * Wraps another listener and forwards only events for single tours, dropping every event whose
 * tour-set flag is true. Forwarded calls pass a literal false, which matches the incoming flag at
 * that point, and leave the other arguments unchanged.
 */
package io.calvaza.android.manager.tourdata.service.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.service.AbstractUpdateService;

import org.jetbrains.annotations.NotNull;

public class TourOnlyUpdaterServiceListener implements UpdateServiceListener{

    @NotNull
    private final UpdateServiceListener listener;

    public TourOnlyUpdaterServiceListener(@NotNull UpdateServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Does the same as the constructor; it reads well as a static import next to the composite
     * factories.
     */
    public static UpdateServiceListener tourOnlyUpdaterServiceListener(@NotNull UpdateServiceListener listener) {

        return new TourOnlyUpdaterServiceListener(listener);
    }

    @Override
    public void onUpdateCompleted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId) {

        // For a tour-set update, the wrapped listener never hears about that update at all, not
        // even its start or error.
        if(isTourSet == false) {
            listener.onUpdateCompleted(service, false, itemId);
        }
    }

    @Override
    public void onUpdateError(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @Nullable Throwable t) {

        if(isTourSet == false) {
            listener.onUpdateError(service, false, itemId, t);
        }
    }

    @Override
    public void onUpdateProgress(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, @NonNull Asset asset) {

        if(isTourSet == false) {
            // Single-tour progress goes through with the asset unchanged.
            listener.onUpdateProgress(service, false, itemId, asset);
        }
    }

    @Override
    public void onUpdateStarted(@NonNull AbstractUpdateService service, boolean isTourSet, String itemId, int totalAssetCount) {

        if(isTourSet == false) {
            // The total asset count is forwarded unchanged, so the wrapped listener sizes its
            // progress from it.
            listener.onUpdateStarted(service, false, itemId, totalAssetCount);
        }
    }
}
