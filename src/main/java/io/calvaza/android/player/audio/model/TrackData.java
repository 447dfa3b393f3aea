/*
 * Immutable description of one playable track, with a required URI and id plus an optional title,
 * subtitle, image URI and serializable tag. Instances are made through the nested Builder, which
 * rejects a missing id or URI. They can be passed between components as a Parcelable, and the
 * write and read sides keep one field order.
 */
package io.calvaza.android.player.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

public class TrackData implements Parcelable {

    @Nullable
    private final String imageUri;
    @Nullable
    private final String subtitle;
    @Nullable
    private final Serializable tag;
    @Nullable
    private final String title;
    /**
     * Non-null only for instances made through Builder.build, since that is where the checks are.
     */
    @NonNull
    private final String trackId;
    @NonNull
    private final String uri;

    /**
     * Copies the builder's fields as they are; only Builder.build checks that trackId and uri are
     * set.
     */
    public TrackData(Builder builder) {
        this.uri = builder.uri;
        this.trackId = builder.trackId;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.imageUri = builder.imageUri;
        this.tag = builder.tag;
    }

    @Nullable
    public String getImageUri() {
        return imageUri;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    @Nullable
    public Serializable getTag() {
        return tag;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getTrackId() {
        return trackId;
    }

    @NonNull
    public String getUri() {
        return uri;
    }

    /**
     * Parcel uses this to rebuild instances; it delegates to the Parcel constructor.
     */
    public static final Creator<TrackData> CREATOR = new Creator<TrackData>() {
        @Override
        public TrackData createFromParcel(Parcel in) {
            return new TrackData(in);
        }

        @Override
        public TrackData[] newArray(int size) {
            return new TrackData[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Field order must match the reads in the Parcel constructor: uri, trackId, title,
        // subtitle, imageUri, then tag; null optional fields are written as null and read back as
        // null.
        dest.writeString(uri);
        dest.writeString(trackId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(imageUri);
        dest.writeSerializable(tag);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; swapping any two reads would
     * assign values to the wrong fields without an error.
     */
    public TrackData(Parcel in) {
        uri = in.readString();
        trackId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        imageUri = in.readString();
        tag = in.readSerializable();
    }

    public static class Builder {

        private String imageUri;
        private String subtitle;
        private Serializable tag;
        private String title;
        private String trackId;
        private String uri;

        /**
         * Entry point for fluent chains such as trackData().withUri(u).withTrackId(id).build().
         */
        public static Builder trackData() {
            return new Builder();
        }

        /**
         * trackId is checked before uri, so when both are missing the message names trackId.
         */
        public TrackData build() {
            if(trackId == null) {
                throw new IllegalArgumentException("missing trackId.");
            }
            if(uri == null) {
                throw new IllegalArgumentException("missing uri.");
            }
            return new TrackData(this);
        }

        public Builder withImageUri(String imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder withSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder withTag(Serializable tag) {
            this.tag = tag;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withTrackId(String trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder withUri(String uri) {
            this.uri = uri;
            return this;
        }
    }
}
