/*
 * Immutable, lighter point-of-interest value created through Builder.simplePoi(): an id, three
 * texts and a parent flag, with no assets or place. The simple-POI cursor converter fills every
 * field from one row, so unlike Poi, none of its fields is left unset on that path.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * A point of interest with its texts only.
 */
public class SimplePoi {

    private final String id;
    private final String title;
    private final String subject;
    private final String description;
    /**
     * A plain flag where Poi keeps a depth, and false when withHasParent is never called.
     */
    private final boolean hasParent;

    private SimplePoi(Builder builder) {
        this.id = builder.id;
        this.title = builder.title;
        this.subject = builder.subject;
        this.description = builder.description;
        this.hasParent = builder.hasParent;
    }

    /**
     * Returns the id set through withId, under the same accessor name as in Poi.
     */
    public String getPoiId() {
        return id;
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

    public boolean hasParent() {
        return hasParent;
    }

    public static class Builder {

        private String id;
        private String title;
        private String subject;
        private String description;
        private boolean hasParent;

        public static Builder simplePoi() {
            return new Builder();
        }

        /**
         * Nothing is validated, so a null id or null texts are kept as given.
         */
        public SimplePoi build() {
            return new SimplePoi(this);
        }

        public Builder withId(String id) {
            this.id = id;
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

        public Builder withHasParent(boolean hasParent) {
            this.hasParent = hasParent;
            return this;
        }
    }
}
