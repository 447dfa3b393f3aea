/*
 * Gives every RecyclerView item the same horizontal space on both sides, created through a static
 * factory because the constructor is private.
 */
package com.bratero.android.ui.common.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static RecyclerView.ItemDecoration horizontalSpacingItemDecoration(final int spacing) {
        return new HorizontalSpacingItemDecoration(spacing);
    }

    private final int spacing;

    private HorizontalSpacingItemDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // Neighbours end up 2 × spacing apart while the outer items sit spacing from the edges, so
        // 8 gives 16 between items and 8 at each end. Top and bottom are left untouched.
        outRect.left = spacing;
        outRect.right = spacing;

    }
}
