/*
 * Robolectric test that the onboarding manager launches OnboardingActivity for a scene key it has
 * not shown yet, and launches nothing for that key once the overlay has been opened and its enter
 * animation has completed.
 */
package io.calvaza.android.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bratero.android.core.injectors.ManagerInjector;

import io.calvaza.android.onboarding.activities.OnboardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The onboarding overlay opens for a new scene and not again once that scene was shown. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingOnceTest {

    /**
     * Builds a fresh activity whose only content is the target view, registers one scene for key
     * on that view and starts the manager; returns the next activity started from it, or null if
     * none was.
     */
    private Intent startScene(String key) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View target = new View(activity);
        activity.setContentView(target);
        // Robolectric's main looper is paused, so work posted by setup or by start runs only on
        // these idles.
        shadowOf(Looper.getMainLooper()).idle();
        ManagerInjector.onboardingManager(activity).addScene(key, target).start();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sceneIsShownOnce() {
        Intent overlay = startScene("onboarding.home.welcome");
        assertEquals(OnboardingActivity.class.getName(), overlay.getComponent().getClassName());

        // Opening the overlay and completing its enter animation is what the test takes as the
        // scene having been shown.
        Robolectric.buildActivity(OnboardingActivity.class, overlay).setup().get().onEnterAnimationComplete();

        assertNull(startScene("onboarding.home.welcome"));
    }
}
