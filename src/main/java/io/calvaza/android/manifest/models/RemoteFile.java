/*
 * Holds one file's values in final fields, built through the nested Builder: chained with* calls
 * fill the builder, and build() copies them into a new instance. A field never set stays null, and
 * size stays 0.
 */
package io.calvaza.android.manifest.models;

/**
 * One file of an asset definition: its label (transformation), where it lies and its md5.
 */
public class RemoteFile {

    private final String md5;
    private final String format;
    private final String label;
    private final String path;
    private final String url;
    private final long size;

    public RemoteFile(Builder builder) {
        this.md5 = builder.md5;
        this.format = builder.format;
        // The builder's transformation is what getLabel returns; no other field is renamed.
        this.label = builder.transformation;
        this.path = builder.path;
        this.url = builder.url;
        this.size = builder.size;
    }

    public String getMd5() {
        return md5;
    }

    public String getFormat() {
        return format;
    }

    public String getLabel() {
        return label;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    /**
     * Mutable and reusable: each build() takes the values set so far, so one builder can produce
     * several files that differ only in the fields changed between builds, and later changes never
     * reach files already built.
     */
    public static class Builder {

        private String md5;
        private String format;
        private String transformation;
        private String path;
        private String url;
        /**
         * Primitive, so an unset size reads as 0 rather than as missing, and a file of size 0
         * looks the same.
         */
        private long size;

        public static Builder remoteFile() {
            return new Builder();
        }

        public RemoteFile build() {
            return new RemoteFile(this);
        }

        public Builder withMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder withFormat(String format) {
            this.format = format;
            return this;
        }

        public Builder withTransformation(String transformation) {
            this.transformation = transformation;
            return this;
        }

        public Builder withPath(String path) {
            this.path = path;
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder withSize(long size) {
            this.size = size;
            return this;
        }
    }
}
