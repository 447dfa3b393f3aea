/*
 * Describes one map marker: an id, title, subtitle, coordinates, icons for the default and focused
 * states, and the Offset of the icon point placed on the coordinate. Instances come only from
 * Builder.marker(id), because the constructor is private. The id is required up front and every
 * other value is optional. The offset defaults to BOTTOM_CENTER, the coordinates to 0.0, and the
 * icons and texts to null.
 */
package io.calvaza.android.map.models;

import androidx.annotation.NonNull;

/**
 * Value holder class for a marker icon and its position on the map.
 */
public class Marker {

    private final double latitude;
    private final double longitude;
    private String subtitle;
    private String title;
    private String id;
    private final MarkerIcon defaultMarker;
    private final MarkerIcon focusedMarker;
    private final Offset offset;

    public MarkerIcon getDefaultMarker() {
        return defaultMarker;
    }

    public MarkerIcon getFocusedMarker() {
        return focusedMarker;
    }

    /**
     * Views find the marker by this id: FocusingMapWrapperListener passes it to setFocusOn and
     * moveTo, and MarkerToOverlayItemConverter copies it into the overlay item.
     */
    public String getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Offset getOffset() {
        return offset;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    private Marker(Builder builder) {
        id = builder.id;
        title = builder.title;
        subtitle = builder.subtitle;
        latitude = builder.latitude;
        longitude = builder.longitude;
        defaultMarker = builder.defaultMarker;
        focusedMarker = builder.focusedMarker;
        offset = builder.offset;
    }

    public static class Builder {

        private MarkerIcon defaultMarker;
        private MarkerIcon focusedMarker;
        /**
         * Left at 0.0 unless set, which is itself a valid position, so an unset coordinate can't
         * be told apart.
         */
        private double latitude;
        private double longitude;
        /**
         * This default matches the fallback in MarkerOffsetToHotspotPlaceConverter.
         */
        private Offset offset = Offset.BOTTOM_CENTER;
        @NonNull
        private final String id;
        private String subtitle;
        private String title;

        public static Builder marker(@NonNull String id) {
            return new Builder(id);
        }

        private Builder(
                @NonNull String id) {
            this.id = id;
        }

        public Marker build() {
            return new Marker(this);
        }

        public Builder withDefaultMarker(MarkerIcon defaultMarker) {
            this.defaultMarker = defaultMarker;
            return this;
        }

        public Builder withFocusedMarker(MarkerIcon focusedMarker) {
            this.focusedMarker = focusedMarker;
            return this;
        }

        public Builder withLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withMarkerOffset(@NonNull Offset offset) {
            this.offset = offset;
            return this;
        }

        public Builder withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }
    }

    /**
     * Each constant maps to the HotspotPlace of the same name. A constant added without a case in
     * that converter would map to BOTTOM_CENTER.
     */
    public enum Offset {
        CENTER,
        BOTTOM_CENTER,
        TOP_CENTER,
        RIGHT_CENTER,
        LEFT_CENTER,
        UPPER_RIGHT_CORNER,
        LOWER_RIGHT_CORNER,
        UPPER_LEFT_CORNER,
        LOWER_LEFT_CORNER
    }
}
