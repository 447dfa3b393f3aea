/*
 * Immutable pair of an asset id and a size, created through Builder.missingAsset(). build() checks
 * nothing.
 */
package io.calvaza.android.manager.tourdata.models.db;

/**
 * An asset whose local copy is missing or out of date, and the size to download.
 */
public class MissingAsset {

    private final String assetId;
    /**
     * Zero when withSize is never called, and because it is a long it can hold values beyond
     * Integer.MAX_VALUE.
     */
    private final long size;

    private MissingAsset(Builder builder) {
        this.assetId = builder.assetId;
        this.size = builder.size;
    }

    public String getAssetId() {
        return assetId;
    }

    public long getSize() {
        return size;
    }

    public static class Builder {

        /**
         * Each missingAsset() call gives a new builder, so entries are built independently of one
         * another.
         */
        private String assetId;
        private long size;

        public static Builder missingAsset() {
            return new Builder();
        }

        public MissingAsset build() {
            return new MissingAsset(this);
        }

        public Builder withAssetId(String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder withSize(long size) {
            this.size = size;
            return this;
        }
    }
}
