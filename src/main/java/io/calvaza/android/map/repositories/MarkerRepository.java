/*
 * Contract for a two-way store between map markers and caller-chosen tags of type T. Entries are
 * looked up by marker id or by tag.
 */
package io.calvaza.android.map.repositories;

import androidx.annotation.NonNull;

import io.calvaza.android.map.models.Marker;

import java.util.Collection;
import java.util.List;

public interface MarkerRepository<T> {
    void clear();

    Collection<T> getAllItems();

    Marker getMarkerOf(T tag);

    T getTagOf(@NonNull String id);

    @NonNull
    List<T> getTagOf(@NonNull List<String> ids);

    void put(@NonNull Marker marker, T tag);
}
