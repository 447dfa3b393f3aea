/*
 * Holds one advertisement's id, title, link and image URL, with no setters once built. Every
 * constructor here is private, including the Builder's, so outside code can only create one
 * through Builder.advertisement(), the chained with* calls and build. build copies the four values
 * as they stand without checking that each was set, so any field never passed to its setter is
 * null in the result.
 */
package com.bratero.android.core.data.tourdata;

import androidx.annotation.NonNull;

public final class Advertisement {

    @NonNull
    private String pid;

    @NonNull
    private String imageUrl;

    @NonNull
    private String link;

    @NonNull
    private String title;

    @NonNull
    public String getImageUrl() {
        return imageUrl;
    }

    @NonNull
    public String getLink() {
        return link;
    }

    @NonNull
    public String getPid() {
        return pid;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    private Advertisement() {
    }

    /**
     * Copies each builder field, so every value is whatever the last matching with* call set.
     */
    private Advertisement(@NonNull final Builder builder) {
       this.pid = builder.pid;
       this.title = builder.title;
       this.link = builder.link;
       this.imageUrl = builder.imageUrl;
    }

    // Builder
    public static class Builder {

        @NonNull
        private String pid;

        @NonNull
        private String title;

        @NonNull
        private String link;

        @NonNull
        private String imageUrl;

        private Builder() {
            // prevent instantiation
        }

        public static Builder advertisement() {
            return new Builder();
        }

        public Advertisement build() {
            return new Advertisement(this);
        }

        /**
         * Fills imageUrl, the value getImageUrl returns.
         */
        public Builder withImage(@NonNull final String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder withLink(@NonNull final String link) {
            this.link = link;
            return this;
        }

        public Builder withPid(@NonNull final String pid) {
            this.pid = pid;
            return this;
        }

        public Builder withTitle(@NonNull final String title) {
            this.title = title;
            return this;
        }
    }
}
