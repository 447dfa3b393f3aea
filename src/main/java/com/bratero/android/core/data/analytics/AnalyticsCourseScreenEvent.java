/*
 * Builds a screen_view analytics event for a screen named by a free string rather than an
 * AnalyticsScreenName, adding current POI, POI type and rating action. All four values are stored
 * as given, including null. No POI title lookup is done here, unlike AnalyticsScreenEvent.
 */
package com.bratero.android.core.data.analytics;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsCourseScreenEvent extends AnalyticsEvent {

    /**
     * Same text as FirebaseAnalytics.Event.SCREEN_VIEW, which AnalyticsScreenEvent uses, so both
     * screen event classes report under one event name.
     */
    public static final String SCREEN_VIEW = "screen_view";

    private static final String PARAM_CURRENT_POI = "current_poi";
    private static final String PARAM_POI_TYPE = "poi_type";
    private static final String PARAM_RATING_ACTION = "rating_action";

    public static AnalyticsCourseScreenEvent analyticsCourseScreenEvent(String screenName,
                                                                        String currentPoi,
                                                                        String poiType,
                                                                        String ratingAction) {
        return new AnalyticsCourseScreenEvent(screenName, currentPoi, poiType, ratingAction);
    }

    private AnalyticsCourseScreenEvent(String screenName, String currentPoi, String poiType, String ratingAction) {
        super(SCREEN_VIEW);
        params.put( FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        params.put(PARAM_CURRENT_POI, currentPoi);
        params.put(PARAM_POI_TYPE, poiType);
        params.put(PARAM_RATING_ACTION, ratingAction);
    }
}
