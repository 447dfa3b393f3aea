/*
 * Holds the child POI ids of one FAQ entry together with the id of its parent, built through the
 * nested Builder or rebuilt from a Parcel. writeToParcel writes the parent id first and the child
 * list second, and the Parcel constructor reads them back in that same order, so the two must
 * always change together. Equality and hashing look only at the child id list, so two entries with
 * the same children but different parents compare equal.
 */
package com.bratero.android.core.data.navigation.faq;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FAQContent implements Parcelable {

    private final String parentPoiId;
    private final List<String> childPoiIds;

    /**
     * Stores the builder's list reference as given, so this content and the caller that passed it
     * to withPoiIds hold the same list instance.
     */
    public FAQContent(final Builder builder) {
        this.childPoiIds = builder.poiIds;
        this.parentPoiId = builder.parentPoiId;
    }

    @Override
    public boolean equals(final Object toCompare) {
        if (toCompare == this) {
            return true;
        }

        if (!(toCompare instanceof FAQContent)) {
            return false;
        }
        final FAQContent comparable = (FAQContent) toCompare;
        // parentPoiId takes no part in the comparison, which keeps equals consistent with hashCode
        // below.
        return this.childPoiIds.equals(comparable.childPoiIds);
    }

    public List<String> getChildPoiIds() {
        return this.childPoiIds;
    }

    public String getParentPoiId() {
        return this.parentPoiId;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.childPoiIds);
    }

    /**
     * Builder
     */

    public static class Builder {

        private String parentPoiId;
        private List<String> poiIds;

        public static Builder faqContent() {
            return new Builder();
        }

        public FAQContent build() {
            return new FAQContent(this);
        }

        public Builder withParentPoiId(final String parentPoiId) {
            this.parentPoiId = parentPoiId;
            return this;
        }

        public Builder withPoiIds(final List<String> poiIds) {
            this.poiIds = poiIds;
            return this;
        }
    }

    /**
     * Parcelable
     */

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parentPoiId);
        dest.writeStringList(childPoiIds);
    }

    public static final Parcelable.Creator<FAQContent> CREATOR = new Parcelable.Creator<FAQContent>() {

        @Override
        public FAQContent createFromParcel(final Parcel parcel) {
            return new FAQContent(parcel);
        }

        @Override
        public FAQContent[] newArray(final int size) {
            return new FAQContent[size];
        }
    };

    public FAQContent(final Parcel parcel) {
        this.parentPoiId = parcel.readString();
        // readStringList fills a list that already exists, so a fresh ArrayList has to be created
        // before the read.
        this.childPoiIds = new ArrayList<>();
        parcel.readStringList(childPoiIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
