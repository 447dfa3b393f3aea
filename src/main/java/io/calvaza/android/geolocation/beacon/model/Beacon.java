/*
 * Holds a marker id, a beacon id and a radius, with getters and no setters. Values are set through
 * the nested Builder, which requires the marker id up front and takes the other two by chained
 * calls.
 */
package io.calvaza.android.geolocation.beacon.model;

import androidx.annotation.NonNull;

public class Beacon {

    @NonNull
    private final String markerId;
    private String beaconId;
    private double radius;

    public static class Builder {

        @NonNull
        private final String markerId;
        private String beaconId;
        private double radius;

        /**
         * Private, so Builder.beacon is the only way in and the marker id is always supplied.
         */
        private Builder(@NonNull String markerId) {
            this.markerId = markerId;
        }

        public static Builder beacon(@NonNull String markerId) {
            return new Builder(markerId);
        }

        public Beacon build() {
            return new Beacon(this);
        }

        /**
         * Returns this so calls chain, e.g. beacon(m).withBeaconId(b).withRadius(3.0).build().
         */
        public Builder withBeaconId(String beaconId) {
            this.beaconId = beaconId;
            return this;
        }

        public Builder withRadius(double radius) {
            this.radius = radius;
            return this;
        }
    }

    /**
     * Copies the builder's current values. A field that was never set keeps its default, so
     * beaconId is null and radius is 0.0.
     */
    public Beacon(Builder builder) {
        this.markerId = builder.markerId;
        this.beaconId = builder.beaconId;
        this.radius = builder.radius;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public String getMarkerId() {
        return markerId;
    }

    public double getRadius() {
        return radius;
    }
}
