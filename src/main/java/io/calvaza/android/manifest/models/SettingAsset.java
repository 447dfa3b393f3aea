/*
 * Pairs a local file with the remote URL it is fetched from, and is built through the nested
 * Builder.
 */
package io.calvaza.android.manifest.models;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public class SettingAsset {

    @NotNull
    private final File localFile;
    @NotNull
    private final String remoteUrl;


    /**
     * Takes the builder's fields without checks, so a field never set on the builder is null here.
     */
    public SettingAsset(Builder builder) {
        this.localFile = builder.localFile;
        this.remoteUrl = builder.remoteUrl;
    }

    @NotNull
    public File getLocalFile() {
        return localFile;
    }

    @NotNull
    public String getRemoteUrl() {
        return remoteUrl;
    }

    /**
     * Both fields start null, so set both before build. Each setter returns the builder for
     * chaining.
     */
    public static class Builder {

        private File localFile;
        private String remoteUrl;

        public static Builder settingAsset() {
            return new Builder();
        }

        public SettingAsset build() {
            return new SettingAsset(this);
        }

        public Builder withLocalFile(@NotNull File localFile) {
            this.localFile = localFile;
            return this;
        }

        public Builder withRemoteUrl(@NotNull String remoteUrl) {
            this.remoteUrl = remoteUrl;
            return this;
        }
    }

}
