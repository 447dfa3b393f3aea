/*
 * Describes one media asset: an identifier, optional usage, title, subject and description, one
 * original AssetFile and a list of transformed AssetFiles. Instances can only be created through
 * the nested Builder because the constructor is private. The builder supplies defaults so the
 * @NonNull fields are filled even when their setters are never called. The transformed-file list
 * it holds is passed to the built asset by reference, not copied.
 */
package io.calvaza.android.manager.tourdata.models.beans.assets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class Asset {

    @NonNull
    private final String assetId;
    @Nullable
    private final String usage;
    @Nullable
    private final String title;
    @Nullable
    private final String subject;
    @Nullable
    private final String description;
    @NonNull
    private final AssetFile originalFile;
    @NonNull
    private final List<AssetFile> transformedFiles;

    @NonNull
    public String getAssetId() {
        return assetId;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @NonNull
    public AssetFile getOriginalFile() {
        return originalFile;
    }

    @Nullable
    public String getSubject() {
        return subject;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    /**
     * Returns the list object the asset holds, not a copy, so adding to or removing from it
     * changes this asset.
     */
    @NonNull
    public List<AssetFile> getTransformedFiles() {
        return transformedFiles;
    }

    @Nullable
    public String getUsage() {
        return usage;
    }

    private Asset(Builder builder) {
        this.assetId = builder.assetId;
        this.usage = builder.usage;
        this.title = builder.title;
        this.subject = builder.subject;
        this.description = builder.description;
        this.originalFile = builder.originalFile;
        this.transformedFiles = builder.transformedFiles;
    }

    public static class Builder {

        /**
         * Defaults to an empty string when withId is never called.
         */
        @NonNull
        private String assetId = "";
        private String usage;
        private String title;
        private String subject;
        private String description;
        /**
         * Each Builder instance builds its own default AssetFile, with size 0, empty strings, and
         * null URI and metadata.
         */
        @NonNull
        private AssetFile originalFile = AssetFile.Builder.assetFile().build();
        @NonNull
        private List<AssetFile> transformedFiles = new ArrayList<>();

        public static Builder asset() {
            return new Builder();
        }

        public Asset build() {
            return new Asset(this);
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withId(@NonNull String assetId) {
            this.assetId = assetId;
            return this;
        }

        public Builder withOriginalFile(@NonNull AssetFile originalFile) {
            this.originalFile = originalFile;
            return this;
        }

        public Builder withSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Replaces the builder's list with the caller's list object. Later calls to the
         * single-file overload append to that same list, so it must be modifiable.
         */
        public Builder withTransformedFiles(@NonNull List<AssetFile> transformedFiles) {
            this.transformedFiles = transformedFiles;
            return this;
        }

        public Builder withUsage(String usage) {
            this.usage = usage;
            return this;
        }

        /**
         * Appends one file instead of replacing the list, so calling it with a and then b adds [a,
         * b] after any files already present.
         */
        public Builder withTransformedFiles(@NonNull AssetFile file) {
            transformedFiles.add(file);
            return this;
        }
    }
}
