/*
 * Holds the markers and the KML URI strings to draw on the map, built through the nested Builder.
 * Each list is an empty list unless its with-method is called. The lists are stored as given,
 * without copying.
 */
package io.calvaza.android.map.models;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

/**
 * Value holder class for objects drawn on the map, such as markers and KMLs.
 */
public class MapObjects {

    @NonNull
    private final List<Marker> markers;
    @NonNull
    private final List<String> kmlUris;

    /**
     * Reads the builder's current lists once, so later with-calls on that builder don't affect an
     * instance that is already built.
     */
    public MapObjects(Builder builder) {
        markers = builder.markers;
        kmlUris = builder.kmlUris;
    }

    @NonNull
    public List<String> getKmlUris() {
        return kmlUris;
    }

    @NonNull
    public List<Marker> getMarkers() {
        return markers;
    }

    static public class Builder {

        @NonNull
        private List<Marker> markers = Collections.emptyList();
        @NonNull
        private List<String> kmlUris = Collections.emptyList();

        public static Builder mapObjects() {
            return new Builder();
        }

        public MapObjects build() {
            return new MapObjects(this);
        }

        public Builder withKmlUris(@NonNull List<String> kmlUris) {
            this.kmlUris = kmlUris;
            return this;
        }

        public Builder withMarkers(@NonNull List<Marker> markers) {
            this.markers = markers;
            return this;
        }
    }
}
