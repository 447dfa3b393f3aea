/*
 * Holds a read-only group of nine optional text fields, among them a title, a short pitch, an ISBN
 * and a website, each possibly null. The nested Builder collects values through chained with*
 * calls, and build() copies them into the final fields of a new instance, so later changes to the
 * builder leave instances already built untouched. No field is validated; the ISBN and website are
 * kept as plain strings and their format is not checked.
 */
package io.calvaza.android.manager.tourdata.models.beans.aspects;

import androidx.annotation.Nullable;

public class TextData {

    @Nullable
    private final String title;
    @Nullable
    private final String pitch;
    @Nullable
    private final String date;
    @Nullable
    private final String genre;
    @Nullable
    private final String collection;
    @Nullable
    private final String description;
    @Nullable
    private final String theme;
    @Nullable
    private final String isbn;
    @Nullable
    private final String website;

    /**
     * Copies every builder field directly. There is no fallback between fields, so a missing title
     * is not replaced by the pitch or description.
     */
    public TextData(Builder builder) {
        this.title = builder.title;
        this.pitch = builder.pitch;
        this.date = builder.date;
        this.genre = builder.genre;
        this.collection = builder.collection;
        this.description = builder.description;
        this.theme = builder.theme;
        this.isbn = builder.isbn;
        this.website = builder.website;
    }

    @Nullable
    public String getCollection() {
        return collection;
    }

    @Nullable
    public String getDate() {
        return date;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Nullable
    public String getGenre() {
        return genre;
    }

    @Nullable
    public String getIsbn() {
        return isbn;
    }

    @Nullable
    public String getPitch() {
        return pitch;
    }

    @Nullable
    public String getTheme() {
        return theme;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getWebsite() {
        return website;
    }

    /**
     * All fields start null. Each with* setter replaces one value and returns this; the last call
     * for a field wins, and null clears it.
     */
    public static class Builder {
        @Nullable
        private String title;
        @Nullable
        private String pitch;
        @Nullable
        private String date;
        @Nullable
        private String genre;
        @Nullable
        private String collection;
        @Nullable
        private String description;
        @Nullable
        private String theme;
        @Nullable
        private String isbn;
        @Nullable
        private String website;

        public static Builder textData(){
            return new Builder();
        }

        /**
         * May be called repeatedly; each call returns a new TextData built from the builder's
         * current state.
         */
        public TextData build(){
            return new TextData(this);
        }

        public Builder withCollection(@Nullable String collection){
            this.collection = collection;
            return this;
        }

        public Builder withDate(@Nullable String date){
            this.date = date;
            return this;
        }

        public Builder withDescription(@Nullable String description){
            this.description = description;
            return this;
        }

        public Builder withGenre(@Nullable String genre){
            this.genre = genre;
            return this;
        }

        /**
         * Stores the ISBN exactly as given, including any hyphens or spaces; nothing normalises
         * it.
         */
        public Builder withIsbn(@Nullable String isbn){
            this.isbn = isbn;
            return this;
        }

        public Builder withPitch(@Nullable String pitch){
            this.pitch = pitch;
            return this;
        }

        public Builder withTheme(@Nullable String theme){
            this.theme = theme;
            return this;
        }

        public Builder withTitle(@Nullable String title){
            this.title = title;
            return this;
        }

        public Builder withWebsite(@Nullable String website){
            this.website = website;
            return this;
        }
    }
}
