/*
 * Surrounds each RecyclerView item with the same space on all four sides and is built only through
 * the static factory.
 */
package com.bratero.android.ui.common.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    public static RecyclerView.ItemDecoration spacingItemDecoration(final int spacing) {
        return new SpacingItemDecoration(spacing);
    }

    private final int spacing;

    private SpacingItemDecoration(final int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // Offsets add up between adjacent items, so spacing 10 leaves 20 pixels between neighbours
        // and 10 along the outer edges.
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
