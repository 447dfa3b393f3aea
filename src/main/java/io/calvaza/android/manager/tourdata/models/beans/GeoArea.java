/*
 * Immutable circle created through Builder.geoArea(). The constructor copies the three builder
 * fields and checks no value, so any of them may be null or out of range.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * A circle around a point, in which a node is reached.
 */
public class GeoArea {

    private final Double latitude;
    private final Double longitude;
    /**
     * These are boxed Doubles, unlike the strings in SoundLocalisation. Callers get numbers but
     * must null-check them before unboxing.
     */
    private final Double radius;

    private GeoArea(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getRadius() {
        return radius;
    }

    public static class Builder {

        private Double latitude;
        private Double longitude;
        private Double radius;

        public static Builder geoArea() {
            return new Builder();
        }

        /**
         * A builder can be reused: each build() makes a new GeoArea from the fields as they stand
         * at that moment.
         */
        public GeoArea build() {
            return new GeoArea(this);
        }

        public Builder withLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withRadius(Double radius) {
            this.radius = radius;
            return this;
        }
    }
}
