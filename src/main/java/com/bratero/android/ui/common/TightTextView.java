/*
 * Shrinks a text view's measured width to its widest laid-out line plus compound padding. This
 * drops the slack a normal measurement keeps when wrapped lines end short of the available width.
 * It measures normally first, and only when the width was not given EXACTLY does it measure again
 * with an AT_MOST cap at the tighter width.
 */
package com.bratero.android.ui.common;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that makes sure width is wrapped to text length (not to layout width).
 */
public class TightTextView extends AppCompatTextView {

    public TightTextView(Context context) {
        super(context);
    }

    public TightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the largest line width in pixels; a layout with no lines gives 0.
     */
    private float getMaxLineWidth(Layout layout) {
        float maxWidth = 0.0f;
        int lines = layout.getLineCount();
        for (int i = 0; i < lines; i++) {
            if (layout.getLineWidth(i) > maxWidth) {
                maxWidth = layout.getLineWidth(i);
            }
        }
        return maxWidth;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With EXACTLY the parent fixed the width, so the first measurement stands.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            Layout layout = getLayout();
            if (layout != null) {
                // Get linear text width not count with textView width,
                // add padding offset to get real width
                int width = (int) Math.ceil(getMaxLineWidth(layout))
                        + getCompoundPaddingLeft() + getCompoundPaddingRight();
                // Example: lines of 180.3 px and 120 px with 8 px compound padding each side give
                // 181 + 16 = 197, which replaces a measured 240. A width equal to or above the
                // measured one keeps the first result.
                if (width < getMeasuredWidth()) {
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                            heightMeasureSpec);
                }
            }
        }
    }
}
