/*
 * Describes a filter option that is drawn in two states, default and selected, each with its own
 * optional image URI and text style, plus a tag and an optional title. The Builder builds both
 * text styles from a plain TextStyle builder and ignores null styles passed to the style setters,
 * so both style getters stay non-null. The image URIs and the title, by contrast, accept null as
 * given. build() hands the builder to the constructor, which copies every field.
 */
package io.calvaza.android.ui.models.search;

import androidx.annotation.NonNull;

import io.calvaza.android.ui.models.TextStyle;

import org.jetbrains.annotations.Nullable;

public class SimpleFilterEntry {

    @NonNull private final String tag;
    @Nullable private final String title;
    @Nullable private final String defaultImageUri;
    @NonNull private final TextStyle defaultTextStyle;
    @Nullable private final String selectedImageUri;
    @NonNull private final TextStyle selectedTextStyle;

    public SimpleFilterEntry(@NonNull Builder builder) {
        tag = builder.tag;
        title = builder.title;
        defaultTextStyle = builder.defaultTextStyle;
        selectedTextStyle = builder.selectedTextStyle;
        defaultImageUri = builder.defaultImageUri;
        selectedImageUri = builder.selectedImageUri;
    }

    @Nullable
    public String getDefaultImageUri() {
        return defaultImageUri;
    }

    @NonNull
    public TextStyle getDefaultTextStyle() {
        return defaultTextStyle;
    }

    @Nullable
    public String getSelectedImageUri() {
        return selectedImageUri;
    }

    @NonNull
    public TextStyle getSelectedTextStyle() {
        return selectedTextStyle;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public static class Builder {
        @NonNull private String tag = "";
        /**
         * Defaults to an empty string rather than null, so a built entry has a null title only if
         * withTitle(null) was called.
         */
        @Nullable private String title = "";
        @Nullable private String defaultImageUri;
        @Nullable private String selectedImageUri;
        /**
         * This is the fallback style, used when no style or only a null style is supplied.
         */
        @NonNull private TextStyle defaultTextStyle = TextStyle.Builder.textStyle().build();
        @NonNull private TextStyle selectedTextStyle = TextStyle.Builder.textStyle().build();

        public static Builder simpleFilterEntry() {
            return new Builder();
        }

        public SimpleFilterEntry build () {
            return new SimpleFilterEntry(this);
        }

        public Builder withDefaultImageUri(@Nullable String defaultImageUri) {
            this.defaultImageUri = defaultImageUri;
            return this;
        }

        public Builder withDefaultTextStyle(@Nullable TextStyle defaultTextStyle) {
            // Null is skipped, so the earlier style is kept (the plain default unless one was set
            // before), and getDefaultTextStyle never returns null.
            if (defaultTextStyle != null) {
                this.defaultTextStyle = defaultTextStyle;
            }
            return this;
        }

        public Builder withSelectedImageUri(@Nullable String selectedImageUri) {
            this.selectedImageUri = selectedImageUri;
            return this;
        }

        public Builder withSelectedTextStyle(@Nullable  TextStyle selectedTextStyle) {
            // Uses the same null guard as withDefaultTextStyle, so the selected style stays
            // non-null.
            if (selectedTextStyle != null) {
                this.selectedTextStyle = selectedTextStyle;
            }
            return this;
        }

        public Builder withTag(@NonNull String tag) {
            this.tag = tag;
            return this;
        }

        public Builder withTitle(@Nullable String title) {
            this.title = title;
            return this;
        }
    }
}
