/*
 * Builds an analytics event describing one CartProduct, under the Firebase purchase event name.
 * restaurant_name comes from the cart repository's POI id as in the other C&C events. The
 * product's bundle is the sole entry of the ITEMS array in the Bundle from getRawParams; unlike
 * AnalyticsCartOrderEvent, no currency, value or transaction id is set.
 */
package com.bratero.android.core.data.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.android.core.data.api.cnc.CartProduct;
import com.bratero.android.core.injectors.RepositoriesInjector;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsCnCProductView extends AnalyticsEvent {

    private static final String PARAM_RESTAURANT = "restaurant_name";

    /**
     * Static factory that shares the class name; it is the only way to create the event, since the
     * constructor is private.
     */
    public static AnalyticsCnCProductView AnalyticsCnCProductView( CartProduct cartProduct ) {
        return new AnalyticsCnCProductView( cartProduct );
    }

    private final Bundle rawParams;

    private AnalyticsCnCProductView( CartProduct cartProduct ) {
        super( FirebaseAnalytics.Event.PURCHASE );

        params.put( PARAM_RESTAURANT, "/" );
        String currentPoiTitle = poiTitleFromId( RepositoriesInjector.cartRepository().getPoiId() );
        if ( !TextUtils.isEmpty( currentPoiTitle ) ) {
            params.put( PARAM_RESTAURANT, currentPoiTitle );
        }

        List<Bundle> items = new ArrayList<>();
        items.add( cartProduct.toFirebaseBundle() );

        Bundle[] parcels = items.toArray( new Bundle[ items.size() ] );

        rawParams = new Bundle();
        rawParams.putParcelableArray( FirebaseAnalytics.Param.ITEMS, parcels );
    }

    public Bundle getRawParams() {
        return rawParams;
    }
}
