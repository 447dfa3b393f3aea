/*
 * Immutable node record filled through Builder.nodeData(). The cursor converter sets all eight
 * fields from one row, taking the id from the pid column and the tags as a list. The constructor
 * copies the builder's fields once and validates nothing, so every getter may return null.
 */
package io.calvaza.android.manager.tourdata.models.beans;

import java.util.List;

/**
 * One node of the tour database, texts already chosen between rich text and Dublin Core.
 */
public class NodeData {

    /**
     * The node's pid as read from the database, kept as a string.
     */
    private final String id;
    private final String type;
    private final String format;
    private final String date;
    private final String title;
    private final String subject;
    private final String description;
    /**
     * Held by reference: the list given to withTags is the one getTags returns, so changing it
     * later changes this node too.
     */
    private final List<String> tags;

    private NodeData(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.format = builder.format;
        this.date = builder.date;
        this.title = builder.title;
        this.subject = builder.subject;
        this.description = builder.description;
        this.tags = builder.tags;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getFormat() {
        return format;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getTags() {
        return tags;
    }

    public static class Builder {

        private String id;
        private String type;
        private String format;
        private String date;
        private String title;
        private String subject;
        private String description;
        /**
         * Left null when withTags is never called, so getTags can return null rather than an empty
         * list.
         */
        private List<String> tags;

        public static Builder nodeData() {
            return new Builder();
        }

        /**
         * Can be called again after more with* calls to build a second node, and the tags list
         * would then be shared by both nodes.
         */
        public NodeData build() {
            return new NodeData(this);
        }

        public Builder withId(String id) {
            this.id = id;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder withDate(String date) {
            this.date = date;
            return this;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder withSubject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder withDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder withTags(List<String> tags) {
            this.tags = tags;
            return this;
        }
    }
}
