/*
 * Immutable value created through Builder.geolocation(), holding a GeolocationType, a position as
 * boxed Doubles and an asset id. build() checks nothing and doesn't tie the asset id to the type,
 * so readers should look at getType() before relying on getAssetId().
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * Where a node lies, and on which map: online, or an MBTILES map that is a tour asset.
 */
public class Geolocation {

    private final GeolocationType type;
    private final Double latitude;
    private final Double longitude;
    /**
     * Identifies the tour asset that holds the MBTILES map, and is null when it was never set.
     */
    private final String assetId;

    private Geolocation(Builder builder) {
        this.type = builder.type;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.assetId = builder.assetId;
    }

    public GeolocationType getType() {
        return type;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getAssetId() {
        return assetId;
    }

    public static class Builder {

        private GeolocationType type;
        private Double latitude;
        private Double longitude;
        private String assetId;

        public static Builder geolocation() {
            return new Builder();
        }

        public Geolocation build() {
            return new Geolocation(this);
        }

        /**
         * A null type is accepted, so getType() may return null, and a switch on it would then
         * throw a NullPointerException.
         */
        public Builder withType(GeolocationType type) {
            this.type = type;
            return this;
        }

        public Builder withLatitude(Double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder withLongitude(Double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder withAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }
    }
}
