/*
 * Describes one stored file of an asset: its size, a transformation label, an MD5 string, format,
 * path, an optional provided URI and optional metadata. Construction goes only through the nested
 * Builder. Its defaults of 0 and empty strings fill the non-null fields when a setter is skipped,
 * while the URI and metadata default to null. An instance built from a fresh builder with no
 * setters called is what Asset.Builder uses as its default original file.
 */
package io.calvaza.android.manager.tourdata.models.beans.assets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AssetFile {


    /**
     * The size is a plain long with no unit conversion or range check; it is 0 unless withSize is
     * called.
     */
    private final long size;
    @NonNull
    private final String transformation;
    /**
     * The MD5 is kept as the supplied text; it is not computed here or checked against the file.
     */
    @NonNull
    private final String md5;
    @NonNull
    private final String format;
    @NonNull
    private final String path;
    @Nullable
    private final String providedUri;
    @Nullable
    private final String metadata;

    @NonNull
    public String getFormat() {
        return format;
    }

    @NonNull
    public String getMd5() {
        return md5;
    }

    @Nullable
    public String getMetadata() {
        return metadata;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    @Nullable
    public String getProvidedUri() {
        return providedUri;
    }

    public long getSize() {
        return size;
    }

    @NonNull
    public String getTransformation() {
        return transformation;
    }

    private AssetFile(Builder builder) {
        this.size = builder.size;
        this.transformation = builder.transformation;
        this.md5 = builder.md5;
        this.format = builder.format;
        this.path = builder.path;
        this.providedUri = builder.providedUri;
        this.metadata = builder.metadata;
    }

    public static class Builder {

        private long size;
        @NonNull
        private String transformation = "";
        @NonNull
        private String md5 = "";
        @NonNull
        private String path = "";
        private String format = "";
        private String providedUri;
        private String metadata;

        public static Builder assetFile() {
            return new Builder();
        }

        /**
         * Each call returns a new AssetFile from the builder's current values, and later changes
         * to the builder do not affect it.
         */
        public AssetFile build() {
            return new AssetFile(this);
        }

        public Builder withFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder withMd5(@NonNull String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder withMetadata(String metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder withPath(@NonNull String path) {
            this.path = path;
            return this;
        }

        public Builder withProvidedUri(String providedUri) {
            this.providedUri = providedUri;
            return this;
        }

        public Builder withSize(long size) {
            this.size = size;
            return this;
        }

        public Builder withTransformation(@NonNull String transformation) {
            this.transformation = transformation;
            return this;
        }
    }
}
