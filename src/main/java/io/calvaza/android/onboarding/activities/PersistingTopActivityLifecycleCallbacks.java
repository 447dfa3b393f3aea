/*
 * Keeps the stack repository pointing at the foreground activity: resuming an activity records it
 * as top, and pausing any activity clears the record, so nothing is marked between a pause and the
 * next resume.
 */
package io.calvaza.android.onboarding.activities;

import android.app.Activity;

import io.calvaza.android.onboarding.repositories.StackRepository;
import io.calvaza.android.utils.activity.callbacks.NoOpActivityLifecycleCallbacks;

import org.jetbrains.annotations.NotNull;

public class PersistingTopActivityLifecycleCallbacks extends NoOpActivityLifecycleCallbacks {

    private @NotNull final StackRepository stackRepository;

    public PersistingTopActivityLifecycleCallbacks(@NotNull StackRepository stackRepository) {
        this.stackRepository = stackRepository;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        stackRepository.clear();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        stackRepository.markTopActivity(activity);
    }
}
