/*
 * Routes a search row click to the matching click handler in SearchResultAdapter, chosen by an
 * integer code fixed at construction, and passes along the listener and item the handler was built
 * with.
 */
package com.bratero.android.ui.search;

import android.view.View;

import com.bratero.android.core.data.tourdata.PoiData;

public final class ItemClickListener implements View.OnClickListener {

   public final SearchResultAdapter.Listener listener;
   public final PoiData data;
   // 0: FAQ item, 1: news item, anything else: POI item
   public final int type;

   public ItemClickListener(SearchResultAdapter.Listener listener, PoiData data, int type) {
      this.type = type;
      this.listener = listener;
      this.data = data;
   }

   @Override
   public final void onClick(View v) {
      // The POI holder builds this listener with code 2, which lands in the default branch. Any
      // code other than 0 or 1 also lands there.
      switch (this.type) {
         case 0:
            SearchResultAdapter.FaqItemViewHolder.dispatchFaqClick(this.listener, this.data, v);
            break;

         case 1:
            SearchResultAdapter.NewsItemViewHolder.dispatchNewsClick(this.listener, this.data, v);
            break;

         default:
            SearchResultAdapter.PoiItemViewHolder.dispatchPoiClick(this.listener, this.data, v);
            break;
      }

   }

}
