/*
 * Forwards a click to a static action on a keys-item view holder, passing the item position, its
 * SubPoi and the parent title captured at construction, so the handler needs no lookups when the
 * click arrives.
 */
package com.bratero.android.ui.poi;

import android.view.View;

import com.bratero.android.core.data.tourdata.SubPoi;

public final class PoiKeysItemClickListener implements View.OnClickListener {
    public final int target;
    public final PoiKeysItemAdapter.ViewHolder holder;
    public final int position;
    public final String parentTitle;
    public final SubPoi subPoi;

    public PoiKeysItemClickListener(PoiKeysItemAdapter.ViewHolder holder, int position, SubPoi subPoi, String parentTitle, int target) {
        this.target = target;
        this.holder = holder;
        this.position = position;
        this.subPoi = subPoi;
        this.parentTitle = parentTitle;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Target 0 expands the description; any other value moves to the next personnage page with
        // the same arguments.
        switch (this.target) {
            case 0:
                PoiKeysItemAdapter.ViewHolder.expandDescription(this.holder, this.position, this.subPoi, this.parentTitle, view);
                return;
            default:
                PoiKeysItemAdapter.ViewHolder.nextPersonnagePage(this.holder, this.position, this.subPoi, this.parentTitle, view);
                return;
        }
    }
}
