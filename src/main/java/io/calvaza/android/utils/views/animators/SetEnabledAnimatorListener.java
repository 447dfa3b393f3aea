/*
 * Animator listener that toggles a view's enabled state around an animation, applying the start
 * value when it begins and the end value when it finishes. For example, it can keep a button
 * disabled while it slides in.
 */
package io.calvaza.android.utils.views.animators;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

public class SetEnabledAnimatorListener extends NoOpAnimatorListener {

    private final boolean startEnabled;
    private final boolean endEnabled;
    @NonNull private final View view;

    public SetEnabledAnimatorListener(@NonNull View view, boolean startEnabled, boolean endEnabled) {
        this.view = view;
        this.startEnabled = startEnabled;
        this.endEnabled = endEnabled;
    }

    public static Animator.AnimatorListener setEnabledAnimatorListener(@NonNull View view, boolean startEnabled, boolean endEnabled) {
        return new SetEnabledAnimatorListener(view, startEnabled, endEnabled);
    }

    /**
     * Android also calls this after a cancel, so the end state is still applied.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setEnabled(endEnabled);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setEnabled(startEnabled);
    }
}
