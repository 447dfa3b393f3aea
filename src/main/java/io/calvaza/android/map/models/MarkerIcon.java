/*
 * Holds an icon's URI string and scale factor, built through the nested Builder. The scale is 1
 * unless changed, and the URI is null unless withUri is called.
 */
package io.calvaza.android.map.models;

import androidx.annotation.NonNull;

/**
 * Value holder class for a marker icon and how it should be scaled.
 */
public class MarkerIcon {

    @NonNull
    private final String uri;

    private final float scale;

    public MarkerIcon(Builder builder) {
        uri = builder.uri;
        scale = builder.scale;
    }

    public float getScale() {
        return scale;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    public static class Builder {

        /**
         * The field is public, so callers can set it directly as well as through withScale. The
         * builder passes on whatever value it holds at build time.
         */
        public float scale = 1;
        private String uri;

        public static Builder markerIcon() {
            return new Builder();
        }

        public MarkerIcon build() {
            return new MarkerIcon(this);
        }

        public Builder withScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder withUri(
                @NonNull String uri) {
            this.uri = uri;
            return this;
        }
    }
}
