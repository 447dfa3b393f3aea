/*
 * Builds a click_event analytics event that, besides click_name, carries the current POI, POI
 * type, a rating action and a rating score. Every value is a String, and all five are stored even
 * when null, unlike AnalyticsLTScreenEvent, which leaves out null values.
 */
package com.bratero.android.core.data.analytics;

public class AnalyticsCourseClickEvent extends AnalyticsEvent {

    /**
     * Same event name and click_name key as AnalyticsClickEvent, so these clicks are reported
     * under the same event with extra parameters.
     */
    private static final String EVENT_CLICK = "click_event";
    private static final String PARAM_CLICK_NAME = "click_name";
    private static final String PARAM_CURRENT_POI = "current_poi";
    private static final String PARAM_POI_TYPE = "poi_type";
    private static final String PARAM_RATING_ACTION = "rating_action";
    private static final String PARAM_RATING_SCORE = "rating_score";

    public static AnalyticsCourseClickEvent analyticsCourseClickEvent( String clickName,
                                                                                String currentPoi,
                                                                                String poiType,
                                                                                String ratingAction,
                                                                                String ratingScore) {
        return new AnalyticsCourseClickEvent( clickName, currentPoi, poiType, ratingAction, ratingScore);
    }

    /**
     * rating_score arrives as a String, so callers pass a number already formatted as text, e.g.
     * "4".
     */
    private AnalyticsCourseClickEvent( String clickName,
                                       String currentPoi,
                                       String poiType,
                                       String ratingAction,
                                       String ratingScore) {
        super(EVENT_CLICK);
        params.put(PARAM_CLICK_NAME, clickName);
        params.put(PARAM_CURRENT_POI, currentPoi);
        params.put(PARAM_POI_TYPE, poiType);
        params.put(PARAM_RATING_ACTION, ratingAction);
        params.put(PARAM_RATING_SCORE, ratingScore);
    }

}
