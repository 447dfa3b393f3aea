/*
 * Applies one animated integer to a single RelativeLayout.LayoutParams property through static
 * setters on CnCProductListActivity. Kind selects the property: 0 top margin, 1 width, 2 left
 * margin, anything else height.
 */
package com.bratero.android.ui.services.cnc;

import android.widget.RelativeLayout;

public final class ViewAnimatorDispatcher implements CnCProductListActivity.ViewAnimatorCallback {
    // Selects which layout property the animated value is applied to
    public final int kind;

    public ViewAnimatorDispatcher(final int kind) {
        this.kind = kind;
    }

    @Override
    public void update(int animatedValue, RelativeLayout.LayoutParams layoutParams) {
        switch (kind) {
            case 0: CnCProductListActivity.setTopMargin(animatedValue, layoutParams); break;
            case 1: CnCProductListActivity.setLayoutWidth(animatedValue, layoutParams); break;
            case 2: CnCProductListActivity.setLeftMargin(animatedValue, layoutParams); break;
            // Any kind other than 0, 1 or 2, for example 3, sets the height.
            default: CnCProductListActivity.setLayoutHeight(animatedValue, layoutParams); break;
        }
    }
}
