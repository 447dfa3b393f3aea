/*
 * Creates generic click_event analytics events carrying a click_name and click_value pair. The
 * enum-based factory passes the name's label to the raw factory, which accepts any string and is
 * the one caller of the private constructor.
 */
package com.bratero.android.core.data.analytics;

public class AnalyticsClickEvent extends AnalyticsEvent {

    private static final String EVENT_CLICK = "click_event";
    private static final String PARAM_CLICK_NAME = "click_name";
    private static final String PARAM_CLICK_VALUE = "click_value";

    public static AnalyticsClickEvent analyticsClickEvent( AnalyticsClickName clickName, String clickValue ) {
        return rawAnalyticsClickEvent( clickName.label(), clickValue );
    }

    public static AnalyticsClickEvent rawAnalyticsClickEvent( String clickName, String clickValue ) {
        return new AnalyticsClickEvent( EVENT_CLICK, clickName, clickValue );
    }

    private AnalyticsClickEvent( String eventName, String clickName, String clickValue ) {
        super( eventName );
        params.put( PARAM_CLICK_NAME, clickName );
        params.put( PARAM_CLICK_VALUE, clickValue );
    }
}
