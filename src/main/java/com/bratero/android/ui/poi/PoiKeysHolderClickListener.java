/*
 * Forwards a click to one of two static actions on a captured keys-item view holder, choosing the
 * action by a target code set at construction.
 */
package com.bratero.android.ui.poi;

import android.view.View;

public final class PoiKeysHolderClickListener implements View.OnClickListener {
    public final int target;
    public final PoiKeysItemAdapter.ViewHolder holder;

    public PoiKeysHolderClickListener(PoiKeysItemAdapter.ViewHolder holder, int target) {
        this.target = target;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Target 0 collapses the description; any other value steps back one personnage page.
        switch (this.target) {
            case 0:
                PoiKeysItemAdapter.ViewHolder.collapseDescription(this.holder, view);
                return;
            default:
                PoiKeysItemAdapter.ViewHolder.previousPersonnagePage(this.holder, view);
                return;
        }
    }
}
