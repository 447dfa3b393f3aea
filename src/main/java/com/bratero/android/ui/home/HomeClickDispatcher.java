/*
 * Routes a home-screen click to one of three static handlers, chosen by the kind number given at
 * construction. The stored target and payload are cast to the types that handler expects.
 */
package com.bratero.android.ui.home;

import android.view.View;

import com.bratero.android.core.data.home.HomeLink;
import com.bratero.android.core.data.tourdata.PoiData;

public final class HomeClickDispatcher
        implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public HomeClickDispatcher(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // Kind 0 goes to the links holder with a HomeLink, kind 1 to the news listener with a
        // PoiData, and any other value to the shop listener. The shop adapter passes 2, which
        // lands in default. A kind paired with the wrong objects fails here with a
        // ClassCastException.
        switch (this.kind) {
            case 0:
                HomeLinksAdapter.ViewHolder.onLinkClick((HomeLinksAdapter.ViewHolder) this.target, (HomeLink) this.payload, view);
                return;
            case 1:
                HomeNewsAdapter.ViewHolder.onSeeMoreClick((HomeNewsAdapter.OnHomeNewsClickedListener) this.target, (PoiData) this.payload, view);
                return;
            default:
                HomeShopAdapter.ViewHolder.onSeeMoreClick((HomeShopAdapter.OnHomeShopItemClickedListener) this.target, (PoiData) this.payload, view);
                return;
        }
    }
}
