/*
 * Static helpers for animation math and view effects: clamping, progress fractions, applying alpha
 * to a color, a timed cross-fade whose listeners adjust visibility and enabled state, and wrapping
 * a view so it shows a foreground drawable. percentageFor relies on clip to keep its result within
 * 0..1.
 */
package io.calvaza.android.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static io.calvaza.android.utils.views.animators.SetEnabledAnimatorListener.setEnabledAnimatorListener;
import static io.calvaza.android.utils.views.animators.SetVisibilityAnimatorListener.setVisibilityAnimatorListener;

public class AnimUtils {

    /**
     * percent should lie in 0..1 and is not clamped here. For example, 0.5 gives alpha (int) 127.5
     * = 127, while red, green and blue are kept from color.
     */
    public static int alphaOn(final float percent, final int color) {
        return Color.argb((int) (255 * percent), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static float clip(final float value, final float min, final float max) {
        // With an inverted range, the max/min pair would return max whatever the value is, so such
        // a range is rejected.
        if (min > max) {
            throw new IllegalArgumentException("Range is inverted");
        }

        return Math.min(Math.max(value, min), max);
    }

    public static int clip(final int value, final int min, final int max) {
        return (int) clip((float) value, (float) min, (float) max);
    }

    public static void crossFade(@NonNull final View fundingView, @NonNull final View menuButton, final int duration) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(setVisibilityAnimatorListener(fundingView, 0, VISIBLE));
        animatorSet.addListener(setVisibilityAnimatorListener(menuButton, 0, INVISIBLE));
        animatorSet.addListener(setEnabledAnimatorListener(fundingView, false, true));
        animatorSet.addListener(setEnabledAnimatorListener(menuButton, false, false));

        // fundingView fades from alpha 0 to 1 while menuButton fades from 1 to 0, both over the
        // same duration.
        animatorSet.playTogether(ObjectAnimator.ofFloat(fundingView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(menuButton, "alpha", 1, 0));
        animatorSet.setDuration(duration).start();
    }

    public static float percentageFor(final int value, final int origin, final int threshold) {
        // Example: value 150, origin 100, threshold 200 gives 50 / 100 = 0.5. Value 250 clips to 1
        // and value 50 clips to 0. A threshold below origin counts downward instead.
        final float interval = threshold - origin;
        // Equal origin and threshold would divide by zero, so 0 is returned.
        if (interval == 0.0f) {
            return 0.0f;
        } else {
            return clip((value - origin) / interval, 0.0f, 1.0f);
        }
    }

    @NonNull
    public static FrameLayout wrapWithForeground(final View view, @DrawableRes final int foreground) {
        final FrameLayout wrapper = new FrameLayout(view.getContext());
        wrapper.addView(view);
        wrapper.setForeground(ContextCompat.getDrawable(view.getContext(), foreground));
        // Making the wrapper clickable lets it take touch events and enter the pressed state that
        // its foreground drawable can reflect.
        wrapper.setClickable(true);
        return wrapper;
    }
}
