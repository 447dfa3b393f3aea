/*
 * Immutable holder of a glossary node id, built through its nested Builder, e.g.
 * GlossaryTag.Builder.glossaryTag().withNodeId("x").build(). The tag handler uses instances both
 * as a zero-width text mark and as the payload of a GlossarySpan.
 */
package io.calvaza.android.utils.handlers.tags;

import org.jetbrains.annotations.NotNull;

public class GlossaryTag {
    @NotNull private final String nodeId;

    @NotNull public String getNodeId() {
        return nodeId;
    }

    private GlossaryTag(@NotNull Builder builder) {
        this.nodeId = builder.nodeId;
    }

    public static class Builder {
        /**
         * Defaults to empty, so build() without withNodeId still yields a non-null id.
         */
        @NotNull private String nodeId = "";

        public static Builder glossaryTag() {
            return new Builder();
        }

        public GlossaryTag build() {
            return new GlossaryTag(this);
        }

        public Builder withNodeId(@NotNull String nodeId) {
            this.nodeId = nodeId;
            return this;
        }
    }
}
