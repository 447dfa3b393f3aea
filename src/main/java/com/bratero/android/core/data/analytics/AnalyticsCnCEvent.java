/*
 * Builds a cc_tunnel analytics event that records which C&C screen was shown, as screen_name. It
 * also records restaurant_name, resolved from the POI id currently held by the cart repository.
 */
package com.bratero.android.core.data.analytics;

import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.bratero.android.core.injectors.RepositoriesInjector;

public class AnalyticsCnCEvent extends AnalyticsEvent {

    private static final String EVENT_CNC = "cc_tunnel";
    private static final String PARAM_RESTAURANT = "restaurant_name";

    public static AnalyticsCnCEvent analyticsCnCEvent( AnalyticsCnCScreenName cnCScreenName ) {
        return new AnalyticsCnCEvent( EVENT_CNC, cnCScreenName );
    }

    private AnalyticsCnCEvent( String eventName, AnalyticsCnCScreenName cnCScreenName ) {
        super( eventName );
        params.put( FirebaseAnalytics.Param.SCREEN_NAME, cnCScreenName.label() );

        // "/" stays when the POI id is empty or its title cannot be resolved, since poiTitleFromId
        // then returns an empty string.
        params.put( PARAM_RESTAURANT, "/" );
        String currentPoiTitle = poiTitleFromId( RepositoriesInjector.cartRepository().getPoiId() );
        if ( !TextUtils.isEmpty( currentPoiTitle ) ) {
            params.put( PARAM_RESTAURANT, currentPoiTitle );
        }
    }
}
