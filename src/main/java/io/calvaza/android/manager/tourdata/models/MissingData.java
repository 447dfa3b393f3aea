/*
 * Immutable result of comparing a remote item with what is stored locally, built through its
 * Builder. It holds a metadata-only flag, the server assets to fetch and two sizes. The
 * constructor copies the builder's fields once, so later builder calls don't change a built
 * object, though the asset list is the same reference.
 */
package io.calvaza.android.manager.tourdata.models;

import java.util.List;

/**
 * What a remote item lacks locally: only its metadata, or assets too, with the sizes to download.
 */
public class MissingData {

    private final boolean onlyMetadata;
    /**
     * These use the server-model Asset type, not the beans Asset used elsewhere in the tour data.
     */
    private final List<io.calvaza.android.manager.tourdata.models.server.Asset> missingAssets;
    private final long missingAssetsSize;
    private final long metadataSize;

    private MissingData(Builder builder) {
        this.onlyMetadata = builder.onlyMetadata;
        this.missingAssets = builder.missingAssets;
        this.missingAssetsSize = builder.missingAssetsSize;
        this.metadataSize = builder.metadataSize;
    }

    public boolean isOnlyMetadata() {
        return onlyMetadata;
    }

    public List<io.calvaza.android.manager.tourdata.models.server.Asset> getMissingAssets() {
        return missingAssets;
    }

    public static class Builder {

        /**
         * Builder fields that are never set keep Java defaults: false, a null list and 0 for both
         * sizes. build() checks none of them.
         */
        private boolean onlyMetadata;
        private List<io.calvaza.android.manager.tourdata.models.server.Asset> missingAssets;
        private long missingAssetsSize;
        private long metadataSize;

        public static Builder missingData() {
            return new Builder();
        }

        public MissingData build() {
            return new MissingData(this);
        }

        public Builder withOnlyMetadata(boolean onlyMetadata) {
            this.onlyMetadata = onlyMetadata;
            return this;
        }

        public Builder withMissingAssets(List<io.calvaza.android.manager.tourdata.models.server.Asset> missingAssets) {
            this.missingAssets = missingAssets;
            return this;
        }

        public Builder withMissingAssetsSize(long missingAssetsSize) {
            this.missingAssetsSize = missingAssetsSize;
            return this;
        }

        public Builder withMetadataSize(long metadataSize) {
            this.metadataSize = metadataSize;
            return this;
        }
    }
}
