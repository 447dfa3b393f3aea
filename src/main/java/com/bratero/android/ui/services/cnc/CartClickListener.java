/*
 * Routes a view click to one of three static click handlers in the cart-related adapters, chosen
 * by kind. Each handler receives target and payload cast to the types it expects.
 */
package com.bratero.android.ui.services.cnc;

import android.view.View;

import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.data.api.cnc.CartProduct;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class CartClickListener implements View.OnClickListener {
    /**
     * The target and payload types must match kind, or the casts in onClick throw
     * ClassCastException.
     */
    public final Object target;
    public final Object payload;
    // Selects which handler the click is routed to
    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: CartOrderAdapter.ViewHolder.onLocalizeClicked(
                    (CartOrderAdapter.OnCartOrderClickedListener) target, (CartOrder) payload, view); break;
            case 1: CncCartAdapter.ViewHolder.onUpdateClick(
                    (CncCartAdapter.OnCnCCartClickedListener) target, (CartItem) payload, view); break;
            // Any kind other than 0 or 1, for example 2 or -1, routes to the product info handler.
            default: CncProductAdapter.ProductFromMenuViewHolder.onInfoClicked(
                    (CncProductAdapter.OnCartProductClickedListener) target, (CartProduct) payload, view); break;
        }
    }
}
