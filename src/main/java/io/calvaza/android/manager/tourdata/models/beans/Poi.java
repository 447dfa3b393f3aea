/*
 * Immutable point of interest created through Builder.poi(). The metadata cursor converter sets
 * only the id, depth and texts, so assets, geolocation and geo areas stay null in its output.
 * Lists are stored by reference.
 */
package io.calvaza.android.manager.tourdata.models.beans;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.util.List;

/**
 * A point of interest of a tour: its texts, assets and place. A stop below the tour's first level
 * (depth above 0) has a parent.
 */
public class Poi {

    private final String id;
    /**
     * The level below the tour's first level, 0 when unset. The cursor converter copies the
     * hasParent column into it.
     */
    private final int depth;
    private final String title;
    private final String subject;
    private final String description;
    private final List<Asset> assets;
    private final Geolocation geolocation;
    private final List<GeoArea> geoAreas;

    private Poi(Builder builder) {
        this.id = builder.id;
        this.depth = builder.depth;
        this.title = builder.title;
        this.subject = builder.subject;
        this.description = builder.description;
        this.assets = builder.assets;
        this.geolocation = builder.geolocation;
        this.geoAreas = builder.geoAreas;
    }

    /**
     * Returns the id set through withId, even though the accessor name differs from the builder's.
     */
    public String getPoiId() {
        return id;
    }

    /**
     * Derived from depth: 0 or below gives false, while 1 or 2 give true.
     */
    public boolean hasParent() {
        return depth > 0;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the stored list itself, or null when withAssets was never called, as in the metadata
     * converter's output.
     */
    public List<Asset> getAssets() {
        return assets;
    }

    public static class Builder {

        private String id;
        private int depth;
        private String title;
        private String subject;
        private String description;
        private List<Asset> assets;
        private Geolocation geolocation;
        private List<GeoArea> geoAreas;

        public static Builder poi() {
            return new Builder();
        }

        public Poi build() {
            return new Poi(this);
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        /**
         * Any int is accepted, and a negative value is kept and read as having no parent.
         */
        public Builder withDepth(int depth) {
            this.depth = depth;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withAssets(List<Asset> assets) {
            this.assets = assets;
            return this;
        }

        public Builder withGeolocation(Geolocation geolocation) {
            this.geolocation = geolocation;
            return this;
        }

        /**
         * Stores the given list as it is, and build() copies the reference, not the contents.
         */
        public Builder withGeoAreas(List<GeoArea> geoAreas) {
            this.geoAreas = geoAreas;
            return this;
        }
    }
}
