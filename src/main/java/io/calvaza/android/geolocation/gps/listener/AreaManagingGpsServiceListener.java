package io.calvaza.android.geolocation.gps.listener;

import androidx.annotation.NonNull;

import io.calvaza.android.geolocation.gps.location.Area;
import io.calvaza.android.geolocation.gps.location.LocationComparator;
import io.calvaza.android.geolocation.gps.repository.AreaRepository;
import io.calvaza.android.geolocation.marker.repository.MarkerRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link GpsServiceListener} that checks, on each location change, whether target {@link Area}
 * are entered and left. When entered, the {@link Area}'s marker is marked as nearby. When left,
 * it is marked as undetected, unless an area with the same marker was already entered.
 */
public class AreaManagingGpsServiceListener extends NoOpGpsServiceListener {
    @NonNull private final AreaRepository areaRepository;

    @NonNull private final LocationComparator locationComparator;

    @NonNull private final MarkerRepository markerRepository;

    public AreaManagingGpsServiceListener(@NonNull AreaRepository areaRepository,
                                          @NonNull LocationComparator locationComparator,
                                          @NonNull MarkerRepository markerRepository) {
        this.areaRepository = areaRepository;
        this.locationComparator = locationComparator;
        this.markerRepository = markerRepository;
    }

    @Override public void onLocationChanged(double latitude, double longitude) {
        // Markers found inside an area during this pass. Several areas can share a marker, so
        // missing one area must not clear a marker another area already found.
        List<String> foundIds = new ArrayList<>();

        // Only areas earlier in the list protect a marker. If a missed area comes first, its
        // marker is marked undetected, then marked nearby again by the later hit.
        for (Area area : areaRepository.getTargetedAreas()) {
            String markerIdentifier = area.getMarkerId();
            if (locationComparator.isIn(latitude, longitude, area)) {
                foundIds.add(markerIdentifier);
                markerRepository.markAsNearby(markerIdentifier);
            }

            else if (!foundIds.contains(markerIdentifier)) {
                markerRepository.markAsUndetected(markerIdentifier);
            }
        }
    }
}
