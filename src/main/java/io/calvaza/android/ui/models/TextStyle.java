/*
 * Holds an immutable text style: bold, italic and uppercase flags, an optional color and an
 * alignment. StringToTextStyleConverter fills a Builder from a style string, and MenuEntry and
 * HomeEntry hold the built result.
 */
package io.calvaza.android.ui.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class TextStyle {

    private final boolean isBold;

    private final boolean isUppercase;

    private final boolean isItalic;

    /**
     * A packed ARGB int when set by StringToTextStyleConverter. Null means no color was given,
     * leaving the choice to the caller.
     */
    @Nullable
    private final Integer color;

    @NonNull
    private final Alignment alignment;

    @NonNull
    public Alignment getAlignment() {
        return alignment;
    }

    @Nullable
    public Integer getColor()
    {
        return color;
    }

    public boolean isBold()
    {
        return isBold;
    }

    public boolean isItalic()
    {
        return isItalic;
    }

    public boolean isUppercase()
    {
        return isUppercase;
    }

    /**
     * Private, so instances come only from Builder.build, which copies the builder's current
     * values.
     */
    private TextStyle(Builder builder) {
        isBold = builder.isBold;
        isUppercase = builder.isUppercase;
        isItalic = builder.isItalic;
        color = builder.color;
        alignment = builder.alignment;
    }

    /**
     * Flags default to false, color to null and alignment to LEFT, so an untouched builder gives a
     * plain left-aligned style. Each with* call overwrites the previous value and returns this
     * builder.
     */
    public static class Builder {

        private boolean isBold;

        private boolean isUppercase;

        private boolean isItalic;

        @Nullable
        private Integer color;

        @NonNull
        private Alignment alignment = Alignment.LEFT;

        public static TextStyle.Builder textStyle() {
            return new TextStyle.Builder();
        }

        public TextStyle build() {
            return new TextStyle(this);
        }

        public Builder withAlignment(@NonNull Alignment alignment) {
            this.alignment = alignment;
            return this;
        }

        public Builder withColor(@Nullable Integer color)
        {
            this.color = color;
            return this;
        }

        public Builder withIsBold(boolean isBold)
        {
            this.isBold = isBold;
            return this;
        }

        public Builder withIsItalic(boolean isItalic)
        {
            this.isItalic = isItalic;
            return this;
        }

        public Builder withIsUppercase(boolean isUppercase)
        {
            this.isUppercase = isUppercase;
            return this;
        }
    }

}
