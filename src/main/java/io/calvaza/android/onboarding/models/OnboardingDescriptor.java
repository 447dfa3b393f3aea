/*
 * Collects scene definitions for one activity and, on start(), turns them into positioned
 * OnboardingScenes and hands them to OnboardingActivity. When the window's decor view has not been
 * measured, start() waits for the first pre-draw pass, so locations and sizes are real. If the
 * stack repository reports onboarding running, the act is sent as a local broadcast to join the
 * running queue; otherwise a new OnboardingActivity is started. Nothing is launched when no scene
 * survives filtering.
 */
package io.calvaza.android.onboarding.models;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.onboarding.CalvazaOnboarding;
import io.calvaza.android.onboarding.activities.OnboardingActivity;
import io.calvaza.android.onboarding.repositories.StackRepository;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OnboardingDescriptor {

    private int bgColor;
    private int fgColor;
    private final @NotNull Activity activity;
    private final @NotNull List<OnboardingSceneData> onboardingScenes = new ArrayList<>();
    /**
     * Empty unless set. CalvazaOnboarding.onboardingFrom() always sets it.
     */
    private @NotNull String gotItText = "";

    public OnboardingDescriptor(@NotNull Activity activity) {
        this.activity = activity;
    }

    private void launchScenes() {
        List<OnboardingScene> scenes = new ArrayList<>();

        for (OnboardingSceneData data : onboardingScenes) {
            // Display-once scenes already recorded in the repository are dropped before their
            // views are looked up; OnboardingActivity checks the key again when it pops the scene.
            if (data.isDisplayedOnce() && CalvazaOnboarding.onboardingRepository().hasSceneBeenDisplayed(data.getKey())) {
                continue;
            }

            View view = data.getView(activity);
            // A scene whose view cannot be found in the activity is skipped without error.
            if (view == null) {
                continue;
            }

            int[] location = new int[2];
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();

            // The location is in screen coordinates, and width and height are the last measured
            // values, so a view that has not been measured yields a zero-size scene.
            view.getLocationOnScreen(location);
            scenes.add(
                OnboardingScene.Builder.onboardingScene()
                    .withKey(data.isDisplayedOnce() ? data.getKey() : null)
                    .withLocation(location[0], location[1])
                    .withSize(width, height)
                    .withTitle(data.getTitle())
                    .withText(data.getText())
                    .build()
            );
        }

        OnboardingAct act = OnboardingAct.Builder.onboardingAct()
                .withBackgroundColor(bgColor)
                .withForegroundColor(fgColor)
                .withGotItText(gotItText)
                .withScenes(scenes)
                .build();

        if (ListUtils.isNotEmpty(scenes)) {
            StackRepository stackRepository = CalvazaOnboarding.stackRepository();

            if (stackRepository.isOnboardingRunning()) {
                LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent(OnboardingActivity.ACTION_INCOMING_ACT).putExtra(OnboardingActivity.EXTRA_ACT, act)
                );
            } else {
                activity.startActivity(new Intent(activity, OnboardingActivity.class).putExtra(OnboardingActivity.EXTRA_ACT, act));
            }
        }
    }

    public void start() {
        View view = activity.getWindow().getDecorView();

        // Both dimensions being zero is taken as "not laid out yet"; the listener removes itself
        // after the first pre-draw so the scenes launch once.
        if (view.getMeasuredHeight() == 0 && view.getMeasuredWidth() == 0)  {
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    launchScenes();
                    activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        } else {
            launchScenes();
        }
    }

    public OnboardingDescriptor withBackgroundColor(int color) {
        this.bgColor = color;
        return this;
    }

    public OnboardingDescriptor withForegroundColor(int color) {
        this.fgColor = color;
        return this;
    }

    public OnboardingDescriptor withGotItText(@NotNull String text) {
        this.gotItText = text;
        return this;
    }

    public OnboardingDescriptor withScene(@NotNull OnboardingSceneData scene) {
        this.onboardingScenes.add(scene);
        return this;
    }
}
