/*
 * Forwards a carousel picture click to a static dispatch helper on one of the adapter's view
 * holder types, passing along the listener and position captured at construction.
 */
package com.bratero.android.ui.poi;

import android.view.View;

public final class PoiCarrouselClickListener implements View.OnClickListener {
    public final int target;
    public final PoiCarrouselAdapter.OnPictureClickedListener listener;
    public final int position;

    public PoiCarrouselClickListener(PoiCarrouselAdapter.OnPictureClickedListener listener, int position, int target) {
        this.target = target;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Target 0 selects the full-size holder's helper; every other value, not only 1, falls
        // through to the mini holder's.
        switch (this.target) {
            case 0:
                PoiCarrouselAdapter.FullViewHolder.dispatchPictureClick(this.listener, this.position, view);
                return;
            default:
                PoiCarrouselAdapter.MiniViewHolder.dispatchPictureClick(this.listener, this.position, view);
                return;
        }
    }
}
