/*
 * Caller-facing definition of one scene before layout: which view to highlight, given directly or
 * by id, its text and title, and whether it appears only once per key. OnboardingDescriptor
 * resolves the view and converts each entry into a positioned OnboardingScene at launch time.
 */
package io.calvaza.android.onboarding.models;

import android.app.Activity;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class OnboardingSceneData {

    private final            int     viewId;
    private final            boolean displayOnce;
    private final @Nullable  String  title;
    private final @Nullable  View    view;
    /**
     * Empty unless displayOnce(key) was called; OnboardingDescriptor uses it as a repository key
     * only when displayOnce is true.
     */
    private final @NotNull   String  key;
    private final @NotNull   String  text;

    public OnboardingSceneData(Builder builder) {
        this.text = builder.text;
        this.key = builder.key;
        this.title = builder.title;
        this.view = builder.view;
        this.displayOnce = builder.displayOnce;
        this.viewId = builder.viewId;
    }

    public @NotNull String getKey() {
        return key;
    }

    public @NotNull String getText() {
        return text;
    }

    public @Nullable String getTitle() {
        return title;
    }

    public @Nullable View getView(@NotNull Activity activity) {
        // A directly supplied view takes precedence over an id; with neither set, the lookup uses
        // id 0, and the descriptor skips the scene if findViewById returns null.
        if (view != null) {
            return view;
        }

        return activity.findViewById(viewId);
    }

    public boolean isDisplayedOnce() {
        return displayOnce;
    }

    public static class Builder {
        private boolean displayOnce                    = false;

        private @Nullable String title;
        private @Nullable View   view;

        private @NotNull String key  = "";
        private @NotNull String text = "";

        private int viewId;

        public static Builder onboardingSceneData() {
            return new Builder();
        }

        public OnboardingSceneData build() {
            return new OnboardingSceneData(this);
        }

        public Builder displayOnce(@NotNull String key) {
            this.key = key;
            this.displayOnce = true;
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

        public Builder withView(@Nullable View view) {
            this.view = view;
            return this;
        }

        /**
         * Calling both withView overloads keeps both values, and the View reference wins in
         * getView.
         */
        public Builder withView(@IdRes int viewId) {
            this.viewId = viewId;
            return this;
        }
    }
}
