/*
 * Draws horizontal divider lines for RecyclerView items with a Paint set up from a Builder, which
 * collects placement, thickness, extra side padding and color before create() passes it to the
 * constructor. Every item gets thickness pixels of space above and below. onDraw then strokes
 * lines only on the edges that the placement selects, judged by each child's index among the
 * currently attached children rather than by its adapter position.
 */
package com.bratero.android.ui.common.decorations;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static class Builder {

        private final Placement placement;
        /**
         * Defaults are zero thickness, zero padding and a transparent color, so no line is visible
         * until color is set.
         */
        private int thicknessPx = 0;
        private int paddingPx = 0;
        private int color = Color.TRANSPARENT;

        private Builder(final Placement placement) {
            this.placement = placement;
        }

        public static Builder dividerItemDecoration(final Placement placement) {
            return new Builder(placement);
        }

        public Builder color(final int color) {
            this.color = color;
            return this;
        }

        public DividerItemDecoration create() {
            return new DividerItemDecoration(this);
        }

        public Builder extraPadding(final int paddingPx) {
            this.paddingPx = paddingPx;
            return this;
        }

        public Builder thickness(final int pxSize) {
            this.thicknessPx = pxSize;
            return this;
        }
    }

    public enum Placement {
        TOP, BOTTOM, IN_BETWEEN, TOP_AND_BOTTOM
    }

    private final Placement placement;
    private final int thickness;
    private final int padding;
    private final Paint paint;

    public DividerItemDecoration(final Builder builder) {
        placement = builder.placement;
        thickness = builder.thicknessPx;
        padding = builder.paddingPx;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(builder.color);
        paint.setStrokeWidth(builder.thicknessPx);
    }

    private boolean shouldDrawBottom(final boolean lastChild) {
        // && binds tighter than ||, so BOTTOM draws under every child while TOP_AND_BOTTOM draws
        // only under the last one.
        return placement == Placement.BOTTOM || placement == Placement.TOP_AND_BOTTOM && lastChild;
    }

    private boolean shouldDrawTop(final boolean firstChild) {
        // TOP and TOP_AND_BOTTOM draw above every child, while IN_BETWEEN skips the first, so
        // three children get two lines, above the second and the third.
        return placement == Placement.TOP || placement == Placement.TOP_AND_BOTTOM ||
                placement == Placement.IN_BETWEEN && !firstChild;
    }

    @Override
    public void getItemOffsets(final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // The same space is reserved above and below each child, whatever the placement.
        outRect.set(0, thickness, 0, thickness);
    }

    @Override
    public void onDraw(@NonNull final Canvas c, final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // Lines span the parent's width inside its padding, inset by the extra padding on both
        // sides: width 1080, side padding 16 and extra 24 give x from 40 to 1040.
        final float left = parent.getPaddingLeft() + padding;
        final float positionRight = parent.getWidth() - parent.getPaddingRight() - padding;
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (shouldDrawTop(i == 0)) {
                // The line is placed at the outer edge of the child's top margin, where the
                // reserved offset begins.
                final float positionTop = child.getTop() - params.topMargin;
                c.drawLine(left, positionTop, positionRight, positionTop, paint);
            }
            final boolean lastChild = i == childCount - 1;
            if (shouldDrawBottom(lastChild)) {
                final float positionBottom = child.getBottom() + params.bottomMargin;
                c.drawLine(left, positionBottom, positionRight, positionBottom, paint);
            }
        }
    }
}
