/*
 * Animator listener that sets a view's visibility when an animation starts and again when it ends.
 * A fade-out might pass View.VISIBLE and View.GONE, keeping the view shown while it fades and
 * removing it from layout afterwards.
 */
package io.calvaza.android.utils.views.animators;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;

public class SetVisibilityAnimatorListener extends NoOpAnimatorListener {

    private final int startVisibility;
    private final int endVisibility;
    @NonNull private final View view;

    public SetVisibilityAnimatorListener(@NonNull View view, int startVisibility, int endVisibility) {
        this.view = view;
        this.startVisibility = startVisibility;
        this.endVisibility = endVisibility;
    }

    public static Animator.AnimatorListener setVisibilityAnimatorListener(@NonNull View view, int startVisibility, int endVisibility) {
        return new SetVisibilityAnimatorListener(view, startVisibility, endVisibility);
    }

    /**
     * This runs after a cancel as well, so the view never stays at its start visibility.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(endVisibility);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(startVisibility);
    }
}
