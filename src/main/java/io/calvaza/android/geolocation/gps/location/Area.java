/*
 * Describes a circular target zone: a centre, a radius, and the marker identifier that is reported
 * when the zone is entered or left. DefaultLocationComparator compares the radius against
 * distances in metres. Areas are built through the nested Builder, whose setters chain in any
 * order before build().
 */
package io.calvaza.android.geolocation.gps.location;

import androidx.annotation.NonNull;

/**
 * Defines an area to be listened for. The area is composed of a location, a radius, plus an
 * identifier to be used as the detection event sender.
 */
public class Area {
    @NonNull private final String markerId;
    private final double longitude, latitude, radius;

    public Area(Builder builder) {
        markerId = builder.markerId;
        longitude = builder.longitude;
        latitude  = builder.latitude;
        radius    = builder.radius;
    }

    public double getLatitude() {
        return latitude;
    }
    public double getLongitude() {
        return longitude;
    }

    public String getMarkerId() {
        return markerId;
    }
    public double getRadius() {
        return radius;
    }

    public static class Builder {
        @NonNull private final String markerId;
        /**
         * Any coordinate or radius that is never set stays at 0.0. A radius of 0 makes isIn always
         * false, since a distance is never below zero.
         */
        private double latitude, longitude, radius;

        private Builder(@NonNull String markerId) {
            this.markerId = markerId;
        }

        public static Builder area(@NonNull String markerId) {
            return new Builder(markerId);
        }

        /**
         * Each call makes a new Area from the builder's current values, so one builder can produce
         * several areas.
         */
        public Area build() {
            return new Area(this);
        }

        public Builder withLatitude(double latitude) {
            this.latitude = latitude;

            return this;
        }
        public Builder withLongitude(double longitude) {
            this.longitude = longitude;

            return this;
        }
        public Builder withRadius(double radius) {
            this.radius = radius;

            return this;
        }
    }
}
