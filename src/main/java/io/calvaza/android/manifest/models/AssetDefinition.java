/*
 * Describes one manifest asset: its id, target type and target list, optional main and default
 * remote files, locale, usage and transformed files. Instances come from the nested Builder, whose
 * defaults fill unset fields. The constructor keeps the builder's references, so lists are shared
 * rather than copied.
 */
package io.calvaza.android.manifest.models;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AssetDefinition {

    @NotNull
    private final String assetId;
    @NotNull
    private final TargetType targetType;
    @NotNull
    private final List<Target> targetIds;
    @Nullable
    private final RemoteFile mainFile;
    @Nullable
    private final RemoteFile defaultFile;
    @Nullable
    private final String locale;
    @NotNull
    private List<RemoteFile> transformedFiles;
    @Nullable
    private final String usage;


    /**
     * Lists are stored as given, so later changes to a list passed to withTargetIds show up in
     * every definition built from it.
     */
    public AssetDefinition(Builder builder) {
        this.assetId = builder.assetId;
        this.targetType = builder.targetType;
        this.targetIds = builder.targetIds;
        this.mainFile = builder.mainFile;
        this.defaultFile = builder.defaultFile;
        this.locale = builder.locale;
        this.transformedFiles = builder.transformedFiles;
        this.usage = builder.usage;
    }

    @NotNull
    public String getAssetId() {
        return assetId;
    }

    @Nullable
    public RemoteFile getDefaultFile() {
        return defaultFile;
    }

    @Nullable
    public String getLocale() {
        return locale;
    }

    @Nullable
    public RemoteFile getMainFile() {
        return mainFile;
    }

    @NotNull
    public List<Target> getTargetIds() {
        return targetIds;
    }

    @NotNull
    public TargetType getTargetType() {
        return targetType;
    }

    @NotNull
    public List<RemoteFile> getTransformedFiles() {
        // This is the same list instance the builder held. The default is Collections.emptyList(),
        // which rejects add.
        return transformedFiles;
    }

    @NotNull
    public String getUsage() {
        return usage;
    }


    /**
     * Each with method overwrites one field and returns the same builder for chaining. build can
     * be called repeatedly, and each result shares the builder's current list references.
     */
    public static class Builder {

        /**
         * Defaults are an empty id, the UNKNOWN type, an empty mutable target list and an empty
         * immutable transformed list. mainFile, defaultFile, locale and usage stay null unless
         * set.
         */
        private String assetId = "";
        private RemoteFile mainFile;
        private String locale;
        private RemoteFile defaultFile;
        private TargetType targetType = TargetType.UNKNOWN;
        /**
         * One ArrayList is created per builder, so two build calls without withTargetIds share it.
         */
        private List<Target> targetIds = new ArrayList<>();
        private List<RemoteFile> transformedFiles = Collections.emptyList();
        private String usage;

        public static Builder assetDefinition() {
            return new Builder();
        }

        public AssetDefinition build() {
            return new AssetDefinition(this);
        }

        public Builder withAssetId(@NotNull String assetId) {
            this.assetId = assetId;
            return this;
        }


        public Builder withDefaultFile(@Nullable RemoteFile defaultFile) {
            this.defaultFile = defaultFile;
            return this;
        }

        public Builder withLocale(@Nullable String locale) {
            this.locale = locale;
            return this;
        }

        public Builder withMainFile(@Nullable RemoteFile mainFile) {
            this.mainFile = mainFile;
            return this;
        }

        public Builder withTargetIds(@NotNull List<Target> targetIds) {
            this.targetIds = targetIds;
            return this;
        }

        public Builder withTargetType(@NotNull TargetType targetType) {
            this.targetType = targetType;
            return this;
        }

        public Builder withTransformedFiles(@NotNull List<RemoteFile> transformedFiles) {
            this.transformedFiles = transformedFiles;
            return this;
        }

        public Builder withUsage(@Nullable String usage) {
            this.usage = usage;
            return this;
        }

    }

}
