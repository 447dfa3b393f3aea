/*
 * Holds the list of target areas, which can be replaced whole, read back or cleared.
 */
package io.calvaza.android.geolocation.gps.repository;

import androidx.annotation.NonNull;

import io.calvaza.android.geolocation.gps.location.Area;

import java.util.List;

public interface AreaRepository {
    void clearTargetedAreas();

    @NonNull
    List<Area> getTargetedAreas();

    void setTargetedAreas(List<Area> areas);
}
