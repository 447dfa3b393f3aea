/*
 * Click listener that sends a tap to one of three static ViewHolder handlers, chosen by the kind
 * fixed at construction. It passes along the holder, the Pair and the clicked view. Kind 0 goes to
 * onTargetClick and 1 to onPrimaryClick, and every other value goes to onSecondaryClick.
 */
package com.bratero.android.ui.home;

import android.util.Pair;
import android.view.View;

public final class ViewHolderClickListener implements View.OnClickListener {
    public final HomeNextShowAdapter.ViewHolder holder;
    public final Pair pair;
    public final int kind;

    public ViewHolderClickListener(HomeNextShowAdapter.ViewHolder holder, Pair pair, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.pair = pair;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                HomeNextShowAdapter.ViewHolder.onTargetClick(holder, pair, view);
                break;
            case 1:
                HomeNextShowAdapter.ViewHolder.onPrimaryClick(holder, pair, view);
                break;
            default:
                HomeNextShowAdapter.ViewHolder.onSecondaryClick(holder, pair, view);
                break;
        }
    }
}
