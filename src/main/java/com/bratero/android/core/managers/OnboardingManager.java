/*
 * Builds an onboarding sequence for one activity. The constructor creates the descriptor with its
 * resume text, callers chain addScene once per highlighted view, and start is called after the
 * last scene is added.
 */
package com.bratero.android.core.managers;

import android.app.Activity;
import android.view.View;

import io.calvaza.android.onboarding.CalvazaOnboarding;
import io.calvaza.android.onboarding.models.OnboardingDescriptor;
import io.calvaza.android.onboarding.models.OnboardingSceneData;
import io.calvaza.android.ui.CalvazaUi;

public class OnboardingManager {
    private final OnboardingDescriptor descriptor;

    public OnboardingManager(Activity activity) {
        descriptor = CalvazaOnboarding.onboardingFrom(activity)
                .withGotItText(CalvazaUi.calvazaUiRetriever().getText("onboarding.resume"));
    }

    /**
     * The id is used both as the text key for the scene and as the displayOnce key. The method
     * returns this so scenes can be chained.
     */
    public OnboardingManager addScene(String id, View view) {
        descriptor.withScene(OnboardingSceneData.Builder.onboardingSceneData()
                .withText(CalvazaUi.calvazaUiRetriever().getText(id))
                .withView(view)
                .displayOnce(id)
                .build());
        return this;
    }

    public void start() {
        descriptor.start();
    }
}
