/*
 * Holds one immutable entry: a link, display text and its TextStyle, plus an optional image URI,
 * background color and separator flag. The nested Builder supplies defaults, and the private
 * constructor copies its fields once at build time.
 */
package io.calvaza.android.ui.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MenuEntry {

    /**
     * Nullable here, unlike in HomeEntry and MenuSimpleEntry, because the builder leaves it unset
     * by default.
     */
    @Nullable
    private final String imageUri;

    @NonNull
    private final String link;

    @NonNull
    private final String text;

    /**
     * Null means no background color was given.
     */
    @Nullable
    private final Integer backgroundColor;

    private final boolean hasSeparator;

    @NonNull
    private final TextStyle textStyle;

    @Nullable
    public Integer getBackgroundColor()
    {
        return backgroundColor;
    }

    @Nullable
    public String getImageUri()
    {
        return imageUri;
    }

    @NonNull
    public String getLink()
    {
        return link;
    }

    @NonNull
    public String getText()
    {
        return text;
    }

    @NonNull
    public TextStyle getTextStyle() {
        return textStyle;
    }

    public boolean hasSeparator()
    {
        return hasSeparator;
    }

    /**
     * Private, so instances come only from Builder.build.
     */
    private MenuEntry(Builder builder) {
        link = builder.link;
        imageUri = builder.imageUri;
        text = builder.text;
        textStyle = builder.textStyle;
        hasSeparator = builder.hasSeparator;
        backgroundColor = builder.backgroundColor;
    }

    /**
     * Defaults to an empty link and text, no image, no background color and no separator. The
     * default TextStyle is left-aligned with no flags and no color.
     */
    public static class Builder {
        @NonNull
        private String link = "";

        @Nullable
        private String imageUri;

        @Nullable
        private Integer backgroundColor;

        @NonNull
        private String text = "";

        /**
         * Built once per Builder, so every entry from one builder that never calls withTextStyle
         * shares this same TextStyle instance.
         */
        @NonNull
        private TextStyle textStyle = TextStyle.Builder.textStyle().build();

        private boolean hasSeparator;

        public static Builder menuEntry() {
            return new Builder();
        }

        /**
         * May be called again after more with* calls; each entry keeps the values current at its
         * own build.
         */
        public MenuEntry build() {
            return new MenuEntry(this);
        }

        public Builder withBackgroundColor(@Nullable Integer backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder withHasSeparator(boolean hasSeparator)
        {
            this.hasSeparator = hasSeparator;
            return this;
        }

        public Builder withImageUri(@NonNull String imageUri)
        {
            this.imageUri = imageUri;
            return this;
        }

        public Builder withLink(@NonNull String link)
        {
            this.link = link;
            return this;
        }

        public Builder withText(@NonNull String text)
        {
            this.text = text;
            return this;
        }

        public Builder withTextStyle(@NonNull TextStyle textStyle) {
            this.textStyle = textStyle;
            return this;
        }
    }

}
