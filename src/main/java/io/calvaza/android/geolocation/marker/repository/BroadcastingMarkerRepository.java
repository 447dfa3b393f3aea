/*
 * Wraps another MarkerRepository and sends a broadcast intent whenever a marker's state changes.
 * Reads pass straight through. Each mark first asks the inner repository whether the marker is
 * nearby and acts only on an actual change. As a result, AreaManagingGpsServiceListener's repeated
 * calls on every fix produce one intent per entry and one per exit.
 */
package io.calvaza.android.geolocation.marker.repository;

import android.content.Context;

import androidx.annotation.NonNull;

import io.calvaza.android.geolocation.marker.MarkerIntentFactory;

import java.util.List;

public class BroadcastingMarkerRepository implements MarkerRepository {
    @NonNull private final Context context;

    @NonNull private final MarkerIntentFactory markerIntentFactory;

    @NonNull private final MarkerRepository innerRepository;

    public BroadcastingMarkerRepository(@NonNull Context context,
                                        @NonNull MarkerRepository innerRepository,
                                        @NonNull MarkerIntentFactory markerIntentFactory) {
        this.innerRepository = innerRepository;
        this.context = context;
        this.markerIntentFactory = markerIntentFactory;
    }

    @Override public void clearAllMarkers() {
        // State is stored before the intent is sent, so no intent announces a change that is not
        // yet stored.
        innerRepository.clearAllMarkers();

        // Sent even when no markers were stored.
        context.sendBroadcast(markerIntentFactory.makeClearAllMarkersIntent());
    }

    @Override public List<String> getNearbyMarkers() {
        return innerRepository.getNearbyMarkers();
    }

    @Override public boolean isNearby(String identifier) {
        return innerRepository.isNearby(identifier);
    }

    @Override public void markAsNearby(String identifier) {
        // A marker that is already nearby is skipped, so staying inside an area does not
        // rebroadcast on every fix.
        if (!innerRepository.isNearby(identifier)) {
            innerRepository.markAsNearby(identifier);

            context.sendBroadcast(markerIntentFactory.makeMarkAsNearbyIntent(identifier));
        }
    }

    @Override public void markAsUndetected(String identifier) {
        // Only a marker that is currently nearby is removed and announced. An unknown identifier
        // does nothing.
        if (innerRepository.isNearby(identifier)) {
            innerRepository.markAsUndetected(identifier);

            context.sendBroadcast(markerIntentFactory.makeMarkAsUndetectedIntent(identifier));
        }
    }
}
