/*
 * Static touch-feedback animations selected by a MotionEvent action. A press dims the view to 80%
 * of its current alpha. A release plays a 10% scale pulse while fading back to the given alpha,
 * and a cancel animates scale to 1 and alpha to the given value with no pulse. Each call starts
 * new 250 ms animators on the view.
 */
package com.bratero.android.ui.common.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public final class ScalingUtils {

    private static final int ANIM_DURATION_MS = 250;


    /**
     * initialAlpha should be the alpha captured before the press dimmed the view. Moves and any
     * other actions fall to the default branch and do nothing.
     */
    public static void scale(View view, int action, float initialAlpha) {
        switch (action) {
            case MotionEvent.ACTION_UP:
                ScalingUtils.bounce(view);
                ScalingUtils.fadeIn(view, initialAlpha);
                break;
            case MotionEvent.ACTION_CANCEL:
                ScalingUtils.reset(view, initialAlpha);
                break;
            case MotionEvent.ACTION_DOWN:
                ScalingUtils.fadeOut(view);
                break;
            default:
                break;
        }
    }


    /**
     * Both axes go out to 1.1 and back to 1 over the same span, so the view ends at normal size.
     */
    private static void bounce(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 1.1f, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 1.1f, 1f)
        );
        animatorSet.setDuration(ANIM_DURATION_MS);
        animatorSet.start();
    }

    private static void fadeIn(View target, float initialAlpha) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, initialAlpha);
        anim.setDuration(ANIM_DURATION_MS);
        anim.start();
    }

    private static void fadeOut(View target) {
        // Multiplies the live alpha: from 1.0 the target is 0.8, and from 0.5 it is 0.4.
        ObjectAnimator anim = ObjectAnimator.ofFloat(target, View.ALPHA, target.getAlpha() * 0.8f);
        anim.setDuration(ANIM_DURATION_MS);
        anim.start();
    }

    /**
     * Used for cancel. With no pulse, it returns scale to 1 on both axes and alpha to initialAlpha
     * together.
     */
    private static void reset(View target, float initialAlpha) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(target, View.SCALE_X, 1f),
                ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f),
                ObjectAnimator.ofFloat(target, View.ALPHA, initialAlpha)
        );
        animatorSet.setDuration(ANIM_DURATION_MS);
        animatorSet.start();
    }
}
