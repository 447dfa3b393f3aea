/*
 * Immutable value created through Builder.beacon(), the with* calls and build(). build() checks
 * nothing, so unset fields stay null.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * A beacon placed at a node: its identifier and the distance at which it triggers.
 */
public class Beacon {

    private final String identifier;
    /**
     * Boxed, so it is null when never set, and unboxing it into a double would then throw a
     * NullPointerException.
     */
    private final Double distance;

    private Beacon(Builder builder) {
        this.identifier = builder.identifier;
        this.distance = builder.distance;
    }

    public String getIdentifier() {
        return identifier;
    }

    public Double getDistance() {
        return distance;
    }

    public static class Builder {

        private String identifier;
        private Double distance;

        /**
         * Each call returns a fresh builder, so builders are never shared between beacons.
         */
        public static Builder beacon() {
            return new Builder();
        }

        public Beacon build() {
            return new Beacon(this);
        }

        public Builder withIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder withDistance(Double distance) {
            this.distance = distance;
            return this;
        }
    }
}
