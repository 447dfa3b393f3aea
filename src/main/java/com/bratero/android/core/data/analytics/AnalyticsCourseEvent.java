/*
 * Builds a PROGRAMME_event analytics event with click_name and click_value, both stored as given.
 * The keys match AnalyticsClickEvent, but the event name differs, so these are counted separately.
 */
package com.bratero.android.core.data.analytics;

public class AnalyticsCourseEvent extends AnalyticsEvent {

    private static final String EVENT_COURSE = "PROGRAMME_event";
    private static final String PARAM_CLICK_NAME = "click_name";
    private static final String PARAM_CLICK_VALUE = "click_value";

    public static AnalyticsCourseEvent analyticsCourseEvent( String clickName, String clickValue) {
        return new AnalyticsCourseEvent( EVENT_COURSE, clickName, clickValue );
    }

    private AnalyticsCourseEvent( String eventName, String clickName, String clickValue) {
        super( eventName );
        params.put(PARAM_CLICK_NAME, clickName);
        params.put(PARAM_CLICK_VALUE, clickValue);
    }

}
