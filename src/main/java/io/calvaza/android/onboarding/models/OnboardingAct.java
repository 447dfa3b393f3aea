/*
 * Serializable bundle of everything one OnboardingActivity run needs (colors, button text and the
 * ordered scenes), so it can travel as an Intent extra or a broadcast extra. It is built through
 * the nested Builder, which starts with zero colors and "Got it!" text.
 */
package io.calvaza.android.onboarding.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OnboardingAct implements Serializable{

    private final int bgColor;
    private final int fgColor;
    private final @NotNull String gotItText;

    private final @NotNull
    ArrayList<OnboardingScene> scenes;

    public OnboardingAct(Builder builder) {
        this.bgColor = builder.bgColor;
        this.fgColor = builder.fgColor;
        this.gotItText = builder.gotItText;
        // Copying into an ArrayList keeps the field serializable and detaches it from later
        // changes to the list passed to withScenes.
        this.scenes = new ArrayList<>(builder.scenes);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFgColor() {
        return fgColor;
    }

    public String getGotItText() {
        return gotItText;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this act.
     */
    public @NotNull ArrayList<OnboardingScene> getScenes() {
        return scenes;
    }

    public static class Builder {

        private int bgColor;
        private int fgColor;

        @NotNull private String gotItText = "Got it!";
        @NotNull private List<OnboardingScene> scenes = new ArrayList<>();

        public static Builder onboardingAct() {
            return new Builder();
        }

        public OnboardingAct build() {
            return new OnboardingAct(this);
        }

        public Builder withBackgroundColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder withForegroundColor(int fgColor) {
            this.fgColor = fgColor;
            return this;
        }

        public Builder withGotItText(@NotNull String gotItText) {
            this.gotItText = gotItText;
            return this;
        }

        public Builder withScenes(@NotNull List<OnboardingScene> scenes) {
            this.scenes = scenes;
            return this;
        }
    }
}
