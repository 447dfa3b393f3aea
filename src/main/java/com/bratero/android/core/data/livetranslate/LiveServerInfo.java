/*
 * Holds the connection and track settings for a live translation server as an immutable value
 * built through a fluent builder. Callers create a Builder, chain the with* setters in any order,
 * then call build, which copies every builder field into final fields; later changes to the
 * builder do not reach an instance that is already built. Strings start empty and the port and
 * track count start at zero, so an unset value never comes back as null.
 */
package com.bratero.android.core.data.livetranslate;

import androidx.annotation.NonNull;

public class LiveServerInfo {
    /**
     * The builder is mutable and reusable: each build call captures the current values, so one
     * builder can produce several instances that differ only in the fields changed between calls.
     */
    public static class Builder {
        public static Builder liveServerInfo() {
            return new Builder();
        }

        public LiveServerInfo build() {
            return new LiveServerInfo(this);
        }

        public Builder withAudioTrackPattern(@NonNull String pattern) {
            this.audioTrackPattern = pattern;
            return this;
        }

        public Builder withHost(@NonNull String host) {
            this.host = host;
            return this;
        }

        public Builder withPort(int port) {
            this.port = port;
            return this;
        }

        public Builder withShowId(@NonNull String showId) {
            this.showId = showId;
            return this;
        }

        public Builder withSubtitleTrackPattern(@NonNull String pattern) {
            this.subtitlesTrackPattern = pattern;
            return this;
        }

        public Builder withTrackCount(int trackCount) {
            this.trackCount = trackCount;
            return this;
        }

        @NonNull
        private String showId;
        @NonNull
        private String host;
        private int port;
        private int trackCount;
        @NonNull
        private String audioTrackPattern;
        @NonNull
        private String subtitlesTrackPattern;

        public Builder() {
            this.showId = "";
            this.host = "";
            this.audioTrackPattern = "";
            this.subtitlesTrackPattern = "";
        }
    }

    @NonNull
    private final String showId;
    @NonNull
    private final String host;
    private final int port;
    private final int trackCount;
    @NonNull
    private final String audioTrackPattern;
    @NonNull
    private final String subtitlesTrackPattern;

    public LiveServerInfo(Builder builder) {
        this.host = builder.host;
        this.showId = builder.showId;
        this.audioTrackPattern = builder.audioTrackPattern;
        this.subtitlesTrackPattern = builder.subtitlesTrackPattern;
        this.port = builder.port;
        this.trackCount = builder.trackCount;
    }

    @NonNull
    public String getAudioTrackPattern() {
        return this.audioTrackPattern;
    }

    @NonNull
    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    @NonNull
    public String getShowId() {
        return this.showId;
    }

    @NonNull
    public String getSubtitlesTrackPattern() {
        return this.subtitlesTrackPattern;
    }

    public int getTrackCount() {
        return this.trackCount;
    }
}
