/*
 * Maps an XML element with a required id attribute and optional Source and Content children
 * through Simple XML, skipping unknown content since strict is false; Builder creates one in code
 * instead. getSource never returns null, so hasSource is how callers tell a missing Source from a
 * present one.
 */
package io.calvaza.android.manager.tourdata.models.server;

import androidx.annotation.NonNull;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Asset {

    @Attribute(name = "id", required = true)
    private String id = null;

    @Element(name = "Source", required = false)
    private Source source = null;

    @Element(name = "Content", required = false)
    private Content content = null;

    public Asset(){}

    public String getId() {
        return id;
    }

    @NonNull
    public Source getSource() {
        // A new empty Source each call, never stored, so its uri is null.
        return source != null ? source : new Source();
    }

    public boolean hasSource() {
        return source != null;
    }

    /**
     * Only id and source are copied, so content stays null for built assets.
     */
    public Asset(final Builder builder) {
        id = builder.id;
        source = builder.source;
    }

    public static class Builder {
        private String id;
        private Source source;

        public static Builder asset() {
            return new Builder();
        }

        public Asset build() {
            return new Asset(this);
        }

        public Builder withId(final String id) {
            this.id = id;
            return this;
        }

        public Builder withSource(final Source source) {
            this.source = source;
            return this;
        }
    }
}
