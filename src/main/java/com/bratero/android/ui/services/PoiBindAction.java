/*
 * Rx Action1 that passes an emitted PoiData to one of two holder kinds, chosen by type.
 */
package com.bratero.android.ui.services;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.data.tourdata.PoiData;

import rx.functions.Action1;

public final class PoiBindAction implements Action1 {
    public final int type;
    public final RecyclerView.ViewHolder holder;

    public PoiBindAction(RecyclerView.ViewHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void call(Object poiData) {
        // Type 0 fills the title and icon of a FAQAdapter.HeaderViewHolder, and any other value
        // fills a FaqItemAdapter.ViewHolder. Both the holder and the emitted value are cast, so
        // they must match the type, or a ClassCastException is thrown.
        switch (this.type) {
            case 0:
                FAQAdapter.HeaderViewHolder.bindPoiTitleAndIcon((FAQAdapter.HeaderViewHolder) this.holder, ((PoiData) poiData));
                return;
            default:
                FaqItemAdapter.ViewHolder.bindPoiData((FaqItemAdapter.ViewHolder) this.holder, ((PoiData) poiData));
                return;
        }
    }
}
