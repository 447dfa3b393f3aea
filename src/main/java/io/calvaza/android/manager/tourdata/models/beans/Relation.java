/*
 * Immutable relation created through Builder.relation(). The cursor converter fills it from the
 * node_pid, relation_name and language columns of one row.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * A relation of a parent node to another node, in one language or in all (null).
 */
public class Relation {

    private final String nodeId;
    private final String name;
    /**
     * Because null means every language, callers that filter by language must treat null as a
     * match.
     */
    private final String language;

    private Relation(Builder builder) {
        this.nodeId = builder.nodeId;
        this.name = builder.name;
        this.language = builder.language;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public static class Builder {

        private String nodeId;
        private String name;
        private String language;

        public static Builder relation() {
            return new Builder();
        }

        /**
         * Performs no checks, so a relation with no node id or name builds without error.
         */
        public Relation build() {
            return new Relation(this);
        }

        public Builder withNodeId(String nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withLanguage(String language) {
            this.language = language;
            return this;
        }
    }
}
