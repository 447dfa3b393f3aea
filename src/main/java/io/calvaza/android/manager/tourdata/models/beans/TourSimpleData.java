/*
 * Immutable tour value created through Builder.tourSimpleData(). The tour converter reads it from
 * the first cursor row, taking the tourId from the pid column. All four fields are strings and
 * none is validated, so each getter may return null.
 */
package io.calvaza.android.manager.tourdata.models.beans;

/**
 * A tour's own texts.
 */
public class TourSimpleData {

    private final String tourId;
    private final String title;
    private final String subject;
    private final String description;

    private TourSimpleData(Builder builder) {
        this.tourId = builder.tourId;
        this.title = builder.title;
        this.subject = builder.subject;
        this.description = builder.description;
    }

    /**
     * Returns the id set by withTourId, or null when that was never called.
     */
    public String getTourId() {
        return tourId;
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

    public static class Builder {

        private String tourId;
        private String title;
        private String subject;
        private String description;

        public static Builder tourSimpleData() {
            return new Builder();
        }

        /**
         * Each call copies the current builder fields into a new object, so one builder can
         * produce several tours.
         */
        public TourSimpleData build() {
            return new TourSimpleData(this);
        }

        public Builder withTourId(String tourId) {
            this.tourId = tourId;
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
    }
}
