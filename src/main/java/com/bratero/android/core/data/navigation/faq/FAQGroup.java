/*
 * Wraps one FAQ section for an expandable list. The POI id becomes the group title, and the
 * group's single child item is a FAQContent whose parent is that same id and whose children are
 * the builder's child ids. The Builder collects both values, and build hands them to the
 * constructor.
 */
package com.bratero.android.core.data.navigation.faq;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.Collections;
import java.util.List;

public class FAQGroup extends ExpandableGroup<FAQContent> {

    private final String poiId;

    public FAQGroup(final Builder builder) {
        super(builder.poiId, Collections.singletonList(FAQContent.Builder.faqContent()
                .withParentPoiId(builder.poiId).withPoiIds(builder.childPoiIds).build()));
        this.poiId = builder.poiId;
    }

    public String getPoiId() {
        return this.poiId;
    }

    /**
     * Builder
     */

    public static class Builder {

        private List<String> childPoiIds;
        private String poiId;

        public static Builder faqGroup() {
            return new Builder();
        }

        public FAQGroup build() {
            return new FAQGroup(this);
        }

        public Builder withChildPoiIds(final List<String> childPoiIds) {
            this.childPoiIds = childPoiIds;
            return this;
        }

        public Builder withPoiId(final String poiId) {
            this.poiId = poiId;
            return this;
        }
    }
}
