/*
 * Immutable, serializable description of one highlight: the target view's screen position and
 * size, body text, optional title and optional key. A null key means the scene is shown every time
 * it is popped; a non-null key is checked against the onboarding repository and recorded there.
 * Instances come from the Builder, whose unset fields default to zero, null or empty text.
 */
package io.calvaza.android.onboarding.models;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OnboardingScene implements Serializable {

    /**
     * As built by OnboardingDescriptor, x and y are the top-left corner from
     * View.getLocationOnScreen, and width and height are measured pixel sizes.
     */
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private final @Nullable String key;
    private final @NotNull String text;
    private final @Nullable String title;

    public OnboardingScene(Builder builder) {
        this.key = builder.key;
        this.text = builder.text;
        this.title = builder.title;
        this.x = builder.x;
        this.y = builder.y;
        this.width = builder.width;
        this.height = builder.height;
    }

    public int getHeight() {
        return height;
    }

    public @Nullable String getKey() {
        return key;
    }

    public @NotNull String getText() {
        return text;
    }

    public @Nullable String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public static class Builder {
        private int x;
        private int y;
        private int width;
        private int height;

        private @Nullable String key;
        /**
         * Text defaults to the empty string, so the NotNull contract holds even if withText is
         * never called.
         */
        private @NotNull String text = "";
        private @Nullable String title;

        public static Builder onboardingScene() {
            return new Builder();
        }

        public OnboardingScene build() {
            return new OnboardingScene(this);
        }

        public Builder withKey(@Nullable String key) {
            this.key = key;
            return this;
        }

        public Builder withLocation(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder withSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder withText(@NotNull String text) {
            this.text = text;
            return this;
        }

        public Builder withTitle(@Nullable String title) {
            this.title = title;
            return this;
        }
    }
}
