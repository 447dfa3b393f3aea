/*
 * Builds the standard Firebase screen view event for an AnalyticsScreenName, with the screen label
 * as screen_name and the POI title as current_poi.
 */
package com.bratero.android.core.data.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsScreenEvent extends AnalyticsEvent {

    private static final String PARAM_CURRENT_POI = "current_poi";

    public static AnalyticsScreenEvent analyticsScreenEvent( AnalyticsScreenName screenName ) {
        return analyticsScreenEvent( screenName, null );
    }

    public static AnalyticsScreenEvent analyticsScreenEvent( AnalyticsScreenName screenName, String poiId ) {
        return new AnalyticsScreenEvent( FirebaseAnalytics.Event.SCREEN_VIEW, screenName, poiId );
    }

    private AnalyticsScreenEvent( String eventName, AnalyticsScreenName screenName, String poiId ) {
        super( eventName );
        params.put( FirebaseAnalytics.Param.SCREEN_NAME, screenName.label() );

        // poiTitleFromId returns an empty string, never null, so current_poi is always set; the
        // one-argument factory passes null and so always gets an empty title.
        String poiTitle = poiTitleFromId( poiId  );
        if ( poiTitle != null ) {
            params.put( PARAM_CURRENT_POI, poiTitle );
        }
    }
}
