/*
 * Forwards a product click to one of two static handlers on the menu product view holder, passing
 * along the holder, listener and product this listener was built with.
 */
package com.bratero.android.ui.services.cnc;

import android.view.View;

import com.bratero.android.core.data.api.cnc.CartProduct;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class ProductClickListener implements View.OnClickListener {
    public final CncProductAdapter.ProductFromMenuViewHolder holder;
    public final CncProductAdapter.OnCartProductClickedListener listener;
    public final CartProduct product;
    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: CncProductAdapter.ProductFromMenuViewHolder.onItemClicked(holder, listener, product, view); break;
            // Kind 0 goes to onItemClicked, and every other value, for example 1, goes to
            // onAddClicked.
            default: CncProductAdapter.ProductFromMenuViewHolder.onAddClicked(holder, listener, product, view); break;
        }
    }
}
