/*
 * Every AnimatorListener callback has an empty body, so a subclass can override only
 * onAnimationEnd and ignore start, cancel and repeat.
 */
package io.calvaza.android.utils.views.animators;

import android.animation.Animator;

import androidx.annotation.NonNull;

/**
 * Animator listener that does nothing; subclasses override what they need.
 */
public class NoOpAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }
}
