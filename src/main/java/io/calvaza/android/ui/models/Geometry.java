/*
 * Immutable once built: the builder collects the spans and build copies them into final fields.
 * The values are not checked, so zero or negative spans pass through.
 */
package io.calvaza.android.ui.models;

/**
 * Size of a home entry in grid cells: columns and rows it spans, 1 by 1 by default.
 */
public class Geometry {

    private final int colspan;

    private final int rowspan;

    private Geometry(final Builder builder) {
        this.colspan = builder.colspan;
        this.rowspan = builder.rowspan;
    }

    public static class Builder {

        /**
         * Both spans start at 1, so geometry().withColspan(2).build() spans 2 columns and 1 row.
         */
        private int colspan = 1;

        private int rowspan = 1;

        public static Builder geometry() {
            return new Builder();
        }

        public Builder withColspan(final int colspan) {
            this.colspan = colspan;
            return this;
        }

        public Builder withRowspan(final int rowspan) {
            this.rowspan = rowspan;
            return this;
        }

        public Geometry build() {
            return new Geometry(this);
        }
    }
}
