/*
 * Pairs a file on disk with the kind of live translation content it holds, built through a fluent
 * builder whose build call copies both values into final fields. Unset values fall back to an
 * empty-path File and TYPE_UNKNOWN, so neither getter returns null.
 */
package com.bratero.android.core.data.livetranslate;

import androidx.annotation.NonNull;

import java.io.File;

public class LiveTranslateFile {
    public static class Builder {
        public static Builder liveTranslateFile() {
            return new Builder();
        }

        public LiveTranslateFile build() {
            return new LiveTranslateFile(this);
        }

        public Builder withFile(@NonNull File file) {
            this.file = file;
            return this;
        }

        public Builder withType(@NonNull LiveTranslateFileType liveTranslateFileType) {
            this.type = liveTranslateFileType;
            return this;
        }

        @NonNull
        private File file;
        @NonNull
        private LiveTranslateFileType type;

        public Builder() {
            this.file = new File("");
            this.type = LiveTranslateFileType.TYPE_UNKNOWN;
        }
    }

    @NonNull
    private final File file;
    @NonNull
    private final LiveTranslateFileType type;

    /**
     * Copies the references, so the builder can be changed and built again without affecting this
     * instance.
     */
    public LiveTranslateFile(Builder builder) {
        this.file = builder.file;
        this.type = builder.type;
    }

    @NonNull
    public File getFile() {
        return this.file;
    }

    @NonNull
    public LiveTranslateFileType getType() {
        return this.type;
    }
}
