/*
 * Builds an add-to-cart or remove-from-cart analytics event for a single cart item. The event name
 * comes from the AnalyticsCartAction label. restaurant_name is resolved from the cart repository's
 * POI id, with "/" kept when no title is found. The item bundle and a fixed EUR currency go into
 * the Bundle returned by getRawParams.
 */
package com.bratero.android.core.data.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.android.core.data.api.cnc.CartItem;
import com.bratero.android.core.injectors.RepositoriesInjector;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCartUpdateEvent extends AnalyticsEvent {

    /**
     * Maps each cart action to the Firebase standard event name that becomes this event's name.
     */
    public enum AnalyticsCartAction {
        ANALYTICS_CART_ITEM_ADD(FirebaseAnalytics.Event.ADD_TO_CART),
        ANALYTICS_CART_ITEM_REMOVE(FirebaseAnalytics.Event.REMOVE_FROM_CART);

        private final String label;
        AnalyticsCartAction(@NonNull String label) { this.label = label; }
        public String label() { return label; }
    }

    public static AnalyticsCartUpdateEvent analyticsCartUpdateEvent( AnalyticsCartAction action, CartItem item ) {
        return new AnalyticsCartUpdateEvent( action, item );
    }

    private static final String PARAM_RESTAURANT = "restaurant_name";

    private final Bundle rawParams;

    private AnalyticsCartUpdateEvent( AnalyticsCartAction action, CartItem item ) {
        super( action.label );

        // compute and set the remove item quantity if its a full item removal
        if ( action == AnalyticsCartAction.ANALYTICS_CART_ITEM_REMOVE ) {
            // This writes to the caller's CartItem object, so the zero quantity stays on it after
            // the event is built; it happens before toFirebaseBundle is called below.
            item.quantity = 0;
        }

        params.put( PARAM_RESTAURANT, "/" );
        String currentPoiTitle = poiTitleFromId( RepositoriesInjector.cartRepository().getPoiId() );
        if ( !TextUtils.isEmpty( currentPoiTitle ) ) {
            params.put( PARAM_RESTAURANT, currentPoiTitle );
        }

        // A single-element list, so ITEMS always holds exactly one bundle.
        List<Bundle> items = new ArrayList<>();
        items.add( item.toFirebaseBundle() );

        Bundle[] parcels = items.toArray( new Bundle[ items.size() ] );

        rawParams = new Bundle();
        rawParams.putString( FirebaseAnalytics.Param.CURRENCY, "EUR" );
        rawParams.putParcelableArray( FirebaseAnalytics.Param.ITEMS, parcels );
    }

    public Bundle getRawParams() {
        return rawParams;
    }
}
