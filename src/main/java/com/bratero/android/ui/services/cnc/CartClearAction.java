/*
 * Delegates each call from this Rx Action0 to the static noOp method of CnCCartActivity$1.
 */
package com.bratero.android.ui.services.cnc;

import rx.functions.Action0;

public final class CartClearAction implements Action0 {
    @Override
    public void call() {
        CnCCartActivity$1.noOp();
    }
}
