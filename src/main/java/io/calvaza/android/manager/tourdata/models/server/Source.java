/*
 * Holds an asset's source attributes as read by Simple XML: format, lastModified and uri must be
 * present when parsing, while md5, size and nested PropertySet elements are optional and fall back
 * to the field defaults. The Builder path fills only format, md5, size and uri, so a built Source
 * keeps lastModified null and an empty PropertySet list.
 */
package io.calvaza.android.manager.tourdata.models.server;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Source {

    @Attribute(name = "format", required = true)
    private String format = null;

    @Attribute(name = "lastModified", required = true)
    private String lastModified = null;

    /**
     * A missing attribute keeps this empty string, which getMd5 returns.
     */
    @Attribute(name = "md5", required = false)
    private String md5 = "";

    @Attribute(name = "uri", required = true)
    private String uri = null;

    /**
     * No size attribute reads as 0.
     */
    @Attribute(name = "size", required = false)
    private long size = 0L;

    /**
     * Inline means each PropertySet sits directly inside Source with no wrapper element; having
     * none leaves the list empty.
     */
    @ElementList(entry = "PropertySet", inline = true, required = false)
    private ArrayList<PropertySet> propertySetList = new ArrayList<>();

    public Source() {}

    public String getFormat() {
        return format;
    }

    @NonNull
    public String getMd5() {
        return md5;
    }

    public ArrayList<PropertySet> getPropertySetList() {
        // The field itself is returned, so changes to the list change this Source.
        return propertySetList;
    }

    public long getSize() {
        return size;
    }

    /**
     * Null in the empty Source of an asset without one (see Asset.hasSource()).
     */
    @Nullable
    public String getUri() {
        return uri;
    }

    public Source(final Builder builder) {
        this.md5 = builder.md5;
        this.uri = builder.uri;
        this.size = builder.size;
        this.format = builder.format;
    }

    public static class Builder {
        private String format;
        private String md5;
        private long size;
        private String uri;

        public static Builder source() {
            return new Builder();
        }

        public Source build() {
            return new Source(this);
        }

        public Builder withFormat(final String format) {
            this.format = format;
            return this;
        }

        public Builder withMd5(final String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder withSize(final long size) {
            this.size = size;
            return this;
        }

        public Builder withUri(final String uri) {
            this.uri = uri;
            return this;
        }
    }
}
