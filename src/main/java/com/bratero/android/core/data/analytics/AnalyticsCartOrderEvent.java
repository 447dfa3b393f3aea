/*
 * Builds a purchase analytics event from a placed order and its cart. The restaurant_name entry
 * goes into the inherited String map. Typed values that a String map cannot hold, the double total
 * and the array of item bundles, go into a separate Bundle exposed by getRawParams. Construction
 * resolves the cart repository's current POI id to a title through poiTitleFromId, which blocks
 * until that lookup finishes.
 */
package com.bratero.android.core.data.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.android.core.data.api.cnc.Cart;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.data.api.cnc.CartOrder;
import com.bratero.android.core.injectors.RepositoriesInjector;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCartOrderEvent extends AnalyticsEvent {

    private static final String PARAM_RESTAURANT = "restaurant_name";

    public static AnalyticsCartOrderEvent analyticsCartOrderEvent( CartOrder cartOrder, Cart cart ) {
        return new AnalyticsCartOrderEvent( cartOrder, cart );
    }

    private final Bundle rawParams;

    private AnalyticsCartOrderEvent( CartOrder cartOrder, Cart cart ) {
        super( FirebaseAnalytics.Event.PURCHASE );

        // Placeholder first; the put below overwrites it because the map keeps one value per key,
        // so an unresolved POI reports "/".
        params.put( PARAM_RESTAURANT, "/" );
        String currentPoiTitle = poiTitleFromId( RepositoriesInjector.cartRepository().getPoiId() );
        if ( !TextUtils.isEmpty( currentPoiTitle ) ) {
            params.put( PARAM_RESTAURANT, currentPoiTitle );
        }

        // One bundle per cart item, in the order of cart.items; an empty cart yields an empty
        // ITEMS array.
        List<Bundle> items = new ArrayList<>();
        for ( CartItem cartItem : cart.items ) {
            items.add( cartItem.toFirebaseBundle() );
        }

        Bundle[] parcels = items.toArray( new Bundle[ items.size() ] );

        rawParams = new Bundle();
        rawParams.putString( FirebaseAnalytics.Param.TRANSACTION_ID, cartOrder.orderId );
        rawParams.putString( FirebaseAnalytics.Param.CURRENCY, "EUR" );
        rawParams.putDouble( FirebaseAnalytics.Param.VALUE, cart.totalPrice() );
        rawParams.putParcelableArray( FirebaseAnalytics.Param.ITEMS, parcels );
    }

    public Bundle getRawParams() {
        return rawParams;
    }
}
