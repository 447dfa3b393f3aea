/*
 * Describes one search filter: an optional background color, image URI, label text and text style,
 * a type string, an intersect flag and a list of FilterEntry values. A Builder is filled through
 * chained with-calls, and build() passes it to the constructor, which reads each field once. Later
 * changes to the builder's simple fields therefore do not reach a built Filter, but the entries
 * list is the same object the builder held. Anything left unset comes out as null, false, an empty
 * string or an empty list.
 */
package io.calvaza.android.ui.models.search;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.ui.models.TextStyle;

import java.util.Collections;
import java.util.List;

public class Filter {

    /**
     * Boxed so that null can stand for "no color given", which no int value could express.
     */
    @Nullable private final Integer backgroundColor;
    @Nullable private final String imageUri;
    @Nullable private final String text;
    @Nullable private final TextStyle textStyle;
    private final boolean intersect;
    @NonNull private final String type;
    /**
     * Starts as the Builder's empty list, so a Filter built without withEntries has no entries
     * rather than a null list.
     */
    @NonNull private final List<FilterEntry> entries;

    public Filter(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.imageUri = builder.imageUri;
        this.text = builder.text;
        this.textStyle = builder.textStyle;
        this.intersect = builder.intersect;
        this.type = builder.type;
        this.entries = builder.entries;
    }

    @Nullable
    public Integer getBackgroundColor() {
        return backgroundColor;
    }

    @NonNull
    public List<FilterEntry> getEntries() {
        return entries;
    }

    @Nullable
    public String getImageUri() {
        return imageUri;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public TextStyle getTextStyle() {
        return textStyle;
    }

    @NonNull
    public String getType() {
        return type;
    }

    /**
     * Reports the flag passed to withIntersect, which is false when the builder never set it.
     */
    public boolean shouldIntersect() {
        return intersect;
    }

    public static class Builder {
        private Integer backgroundColor;
        private String imageUri;
        private String text;
        private TextStyle textStyle;
        private boolean intersect;
        @NonNull private String type = "";
        /**
         * Collections.emptyList() is unmodifiable, so a caller that needs to add entries must
         * supply its own list through withEntries.
         */
        @NonNull private List<FilterEntry> entries = Collections.emptyList();

        public static Builder filter() {
            return new Builder();
        }

        public Filter build() {
            return new Filter(this);
        }

        public Builder withBackgroundColor(Integer backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withEntries(@NonNull List<FilterEntry> entries) {
            this.entries = entries;
            return this;
        }

        public Builder withImageUri(String imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Builder withIntersect(boolean intersect) {
            this.intersect = intersect;
            return this;
        }

        public Builder withText(String text) {
            this.text = text;
            return this;
        }

        public Builder withTextStyle(TextStyle textStyle) {
            this.textStyle = textStyle;
            return this;
        }

        /**
         * Replaces the empty-string default, and the value is stored exactly as given.
         */
        public Builder withType(@NonNull String type) {
            this.type = type;
            return this;
        }
    }
}
