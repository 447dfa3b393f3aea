/*
 * Receives untyped Rx results and routes each one to a static view holder method chosen by kind.
 * Both the stored holder and the incoming result are cast to the types that method needs.
 */
package com.bratero.android.ui.services.cnc;

import androidx.recyclerview.widget.RecyclerView;

import com.bratero.android.core.data.api.cnc.RestaurantTimetable;
import com.bratero.android.core.data.tourdata.PoiData;

import lombok.RequiredArgsConstructor;
import rx.functions.Action1;

@RequiredArgsConstructor
public final class RestaurantResultHandler implements Action1 {
    /**
     * Kinds 0 to 3 need a CnCRestaurantAdapter.ViewHolder here, and any other kind needs a
     * CartOrderAdapter.ViewHolder.
     */
    public final RecyclerView.ViewHolder holder;
    public final int kind;

    @Override
    public void call(Object result) {
        // Kinds 1 and 3 expect a Throwable, so they fit an error callback. Kind 0 expects a
        // Boolean, kind 2 a RestaurantTimetable, and the default a PoiData; a mismatched result
        // throws ClassCastException.
        switch (kind) {
            case 0: CnCRestaurantAdapter.ViewHolder.resetActionOnOpenStatus(
                    (CnCRestaurantAdapter.ViewHolder) holder, (Boolean) result); break;
            case 1: CnCRestaurantAdapter.ViewHolder.resetActionOnTimetableError(
                    (CnCRestaurantAdapter.ViewHolder) holder, (Throwable) result); break;
            case 2: CnCRestaurantAdapter.ViewHolder.showMinAmount(
                    (CnCRestaurantAdapter.ViewHolder) holder, (RestaurantTimetable) result); break;
            case 3: CnCRestaurantAdapter.ViewHolder.hideMinAmountOnError(
                    (CnCRestaurantAdapter.ViewHolder) holder, (Throwable) result); break;
            default: CartOrderAdapter.ViewHolder.bindSalepointTitle(
                    (CartOrderAdapter.ViewHolder) holder, (PoiData) result); break;
        }
    }
}
