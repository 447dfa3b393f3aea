/*
 * A RelativeLayout that gives press feedback by routing each touch action to ScalingUtils. It dims
 * on press, then pulses in scale and fades back on release or settles back on cancel.
 */
package com.bratero.android.ui.common.anim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ScalingOnClickRelativeLayout extends RelativeLayout {

    private float initialAlpha;

    public ScalingOnClickRelativeLayout(Context context) {
        this(context, null);
    }

    public ScalingOnClickRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalingOnClickRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clickability is what makes the press consumed, so the release that restores alpha is
        // delivered too.
        setClickable(true);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The pre-press alpha, stored before the fade-out lowers it, is the value ScalingUtils
            // returns to.
            initialAlpha = this.getAlpha();
        }
        ScalingUtils.scale(this, action, initialAlpha);
        return super.onTouchEvent(event);
    }
}
