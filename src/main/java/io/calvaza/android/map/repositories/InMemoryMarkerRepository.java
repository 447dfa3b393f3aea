/*
 * Marker store backed by two hash maps kept in step, one from marker id to tag and one from tag to
 * marker, so lookups work in both directions. put writes both maps and clear empties both. Tags
 * are hash keys, so lookups by tag depend on the tag type's equals and hashCode.
 */
package io.calvaza.android.map.repositories;

import androidx.annotation.NonNull;

import io.calvaza.android.map.models.Marker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryMarkerRepository<T> implements MarkerRepository<T> {

    private final Map<String, T> tags = new HashMap<>();
    private final Map<T, Marker> markers = new HashMap<>();

    @Override
    public void clear() {
        markers.clear();
        tags.clear();
    }

    @Override
    public Collection<T> getAllItems() {
        // Returns the map's live values view rather than a copy, so later put and clear calls show
        // through it.
        return tags.values();
    }

    @Override
    public Marker getMarkerOf(T tag) {
        return markers.get(tag);
    }

    @Override
    public T getTagOf(@NonNull String id) {
        return tags.get(id);
    }

    @Override
    public void put(@NonNull Marker marker, T tag) {
        // A repeated marker id overwrites its tag entry. The earlier tag stays as a key in
        // markers.
        tags.put(marker.getId(), tag);
        markers.put(tag, marker);
    }

    @NonNull
    @Override
    public List<T> getTagOf(@NonNull List<String> ids) {
        ArrayList<T> focused = new ArrayList<>();
        // Unknown ids are skipped, so the result keeps the order of ids but can be shorter than
        // ids or empty.
        for (String id: ids) {
            T loaded = tags.get(id);
            if (loaded != null) {
                focused.add(loaded);
            }
        }
        return focused;
    }
}
