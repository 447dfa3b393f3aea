/*
 * Forwards a restaurant row click to one of two static handlers on the restaurant view holder,
 * passing along the stored listener and POI.
 */
package com.bratero.android.ui.services.cnc;

import android.view.View;

import com.bratero.android.core.data.tourdata.PoiData;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public final class RestaurantClickListener implements View.OnClickListener {
    public final CnCRestaurantAdapter.OnCnCRestaurantClickedListener listener;
    public final PoiData poi;
    public final int kind;

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: CnCRestaurantAdapter.ViewHolder.openPoiOnClick(listener, poi, view); break;
            // Kind 0 goes to openPoiOnClick, and any other value goes to openRestaurantOnClick.
            default: CnCRestaurantAdapter.ViewHolder.openRestaurantOnClick(listener, poi, view); break;
        }
    }
}
