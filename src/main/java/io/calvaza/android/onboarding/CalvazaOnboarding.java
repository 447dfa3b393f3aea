/*
 * Holds process-wide onboarding configuration in static fields. An app calls
 * prepareFor(application), optionally sets colors and button text on the Builder, then calls
 * initialize(), which registers lifecycle callbacks that track the top activity and creates a
 * SharedPreferences-backed record of displayed scenes. onboardingFrom() then seeds each new
 * OnboardingDescriptor with the stored text and colors. Until initialize() runs,
 * onboardingRepository() returns null and the colors and text hold Java defaults, zero and null.
 */
package io.calvaza.android.onboarding;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import io.calvaza.android.onboarding.activities.PersistingTopActivityLifecycleCallbacks;
import io.calvaza.android.onboarding.models.OnboardingDescriptor;
import io.calvaza.android.onboarding.repositories.MemoryStackRepository;
import io.calvaza.android.onboarding.repositories.OnboardingRepository;
import io.calvaza.android.onboarding.repositories.PreferenceOnboardingRepository;
import io.calvaza.android.onboarding.repositories.StackRepository;

import org.jetbrains.annotations.NotNull;

public class CalvazaOnboarding {

    private static int backgroundColor;
    private static int foregroundColor;
    /**
     * Written by the lifecycle callbacks and read by OnboardingDescriptor to decide whether to
     * start a new onboarding activity or broadcast to a running one.
     */
    private static final StackRepository stackRepository = new MemoryStackRepository();
    private static OnboardingRepository onboardingRepository;
    private static String gotItText;

    private static void initializeWith(@NotNull Builder builder) {
        // Calling initialize() more than once registers another callback instance and replaces the
        // repository.
        builder.application.registerActivityLifecycleCallbacks(new PersistingTopActivityLifecycleCallbacks(stackRepository));
        onboardingRepository = new PreferenceOnboardingRepository(builder.application.getSharedPreferences("onboarding", Context.MODE_PRIVATE));
        backgroundColor = builder.backgroundColor;
        foregroundColor = builder.foregroundColor;
        gotItText = builder.gotItText;
    }

    public static OnboardingDescriptor onboardingFrom(@NotNull Activity originatingActivity) {
        return new OnboardingDescriptor(originatingActivity)
                .withGotItText(gotItText)
                .withForegroundColor(foregroundColor)
                .withBackgroundColor(backgroundColor);
    }

    public static OnboardingRepository onboardingRepository() {
        return onboardingRepository;
    }

    public static Builder prepareFor(@NotNull Application application) {
        return new Builder(application);
    }

    public static StackRepository stackRepository() {
        return stackRepository;
    }

    public static class Builder  {
        @NotNull private final Application application;

        @NotNull private String gotItText = "Got it!";
        /**
         * The default background is black at alpha 196 of 255, about 77% opaque; the default
         * foreground 0xffffffff is opaque white.
         */
        private int backgroundColor = Color.argb(196, 0, 0, 0);
        private int foregroundColor = 0xffffffff;

        private Builder(@NotNull Application application) {
            this.application = application;
        }

        public void initialize() {
            CalvazaOnboarding.initializeWith(this);
        }

        public Builder withBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder withForegroundColor(int color) {
            this.foregroundColor = color;
            return this;
        }

        public Builder withGotItText(@NotNull String text) {
            this.gotItText = text;
            return this;
        }
    }
}
