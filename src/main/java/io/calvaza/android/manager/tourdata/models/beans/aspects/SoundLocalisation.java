/*
 * Immutable value created through Builder.soundLocalisation(). Its converter copies the first
 * row's latitude, longitude and radius into it as strings.
 */
package io.calvaza.android.manager.tourdata.models.beans.aspects;

/**
 * Where the sound of a node is heard: a position and the distance around it.
 */
public class SoundLocalisation {

    /**
     * These are strings rather than numbers as in GeoArea, kept exactly as stored. Callers must
     * parse them and handle text that is not a number.
     */
    private final String latitude;
    private final String longitude;
    private final String radius;

    private SoundLocalisation(Builder builder) {
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.radius = builder.radius;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getRadius() {
        return radius;
    }

    public static class Builder {

        private String latitude;
        private String longitude;
        private String radius;

        public static Builder soundLocalisation() {
            return new Builder();
        }

        /**
         * No value is checked or parsed here, so a null or malformed coordinate builds without
         * error.
         */
        public SoundLocalisation build() {
            return new SoundLocalisation(this);
        }

        public Builder withLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withRadius(String radius) {
            this.radius = radius;
            return this;
        }
    }
}
