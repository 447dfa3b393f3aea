/*
 * Click handler that keeps the category (parent POI) ID, the item (child POI) ID and the FAQ
 * listener captured at bind time. On a click it hands them, with the view, to
 * FaqItemAdapter.ViewHolder.onItemClick.
 */
package com.bratero.android.ui.services;

import android.view.View;

public final class FaqItemClickListener implements View.OnClickListener {
    public final FAQAdapter.Listener listener;
    public final String parentPoiId;
    public final String childPoiId;

    /**
     * The arguments come in the order parent ID, child ID, listener, which differs from the order
     * of the fields.
     */
    public FaqItemClickListener(String parentPoiId, String childPoiId, FAQAdapter.Listener listener) {
        this.listener = listener;
        this.parentPoiId = parentPoiId;
        this.childPoiId = childPoiId;
    }

    @Override
    public final void onClick(View view) {
        FaqItemAdapter.ViewHolder.onItemClick(this.listener, this.parentPoiId, this.childPoiId, view);
    }
}
