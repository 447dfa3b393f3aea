/*
 * An Rx error action that hands each Throwable it receives to
 * EmptyLoadingPoiAdapter.ItemViewHolder.logBindError.
 */
package com.bratero.android.ui.common.poi;

import rx.functions.Action1;

public final class ErrorConsumer implements Action1<Throwable> {
    @Override
    public final void call(Throwable throwable) {
        EmptyLoadingPoiAdapter.ItemViewHolder.logBindError(throwable);
    }
}
