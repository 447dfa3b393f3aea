/*
 * Builds Live Translate analytics events whose name is the label of the chosen AnalyticsLtEvent.
 * Each factory passes one or two specific values to a shared private constructor and null for the
 * rest. The constructor adds a parameter only for non-null values, so an event carries just the
 * keys its factory supplies. The factories do not check that the event constant matches their
 * purpose.
 */
package com.bratero.android.core.data.analytics;

public class AnalyticsLTScreenEvent extends AnalyticsEvent {

    public enum AnalyticsLtEvent {
        EVENT_LT_START("Livetranslate_start"),
        EVENT_LT_END("Livetranslate_end"),
        EVENT_LT_ERROR_SCREEN("Livetranslate_error_screen"),
        EVENT_LT_STEP("Livetranslate_step"),
        EVENT_LT_LOCALISATION("Livetranslate_localisation");

        private final String label;
        AnalyticsLtEvent(String label) { this.label = label; }
        public String label() { return label; }
    }

    private static final String PARAM_SPECTACLE = "spectacle";
    private static final String PARAM_LOCALISATION = "localisation";
    private static final String PARAM_ERROR_NAME = "error_name";
    private static final String PARAM_STEP_NAME = "step_name";

    public static AnalyticsLTScreenEvent analyticsLTStepEvent(AnalyticsLtEvent event, String stepName ) {
        return new AnalyticsLTScreenEvent( event, null, null, null, null, stepName );
    }

    public static AnalyticsLTScreenEvent analyticsLTErrorEvent(AnalyticsLtEvent event, String errorName ) {
        return new AnalyticsLTScreenEvent( event, null, null, null, errorName, null );
    }

    /**
     * Two overloads share this name; this one sets only spectacle, and the next also adds a
     * localisation.
     */
    public static AnalyticsLTScreenEvent analyticsLTEvent(AnalyticsLtEvent event, String spectacleName ) {
        return new AnalyticsLTScreenEvent( event, spectacleName, null, null, null, null );
    }

    public static AnalyticsLTScreenEvent analyticsLTEvent(AnalyticsLtEvent event, String spectacleName, String posX, String posY) {
        return new AnalyticsLTScreenEvent( event, spectacleName, posX, posY, null, null );
    }

    public static AnalyticsLTScreenEvent analyticsLTLocalisationEvent(AnalyticsLtEvent event,
                                                                      String posX,
                                                                      String posY) {
        return new AnalyticsLTScreenEvent( event, null, posX, posY, null, null );
    }

    private AnalyticsLTScreenEvent(AnalyticsLtEvent event, String spectacle, String posX, String posY, String errorName, String stepName) {
        super( event.label() );
        if ( spectacle != null ) {
            params.put(PARAM_SPECTACLE, spectacle);
        }
        // Needs both coordinates, joined with a comma, e.g. posX "12" and posY "34" give
        // localisation "12,34"; if either is null, no localisation is set.
        if ( posX != null && posY != null ) {
            params.put(PARAM_LOCALISATION, posX + "," + posY);
        }
        if ( errorName != null ) {
            params.put(PARAM_ERROR_NAME, errorName);
        }
        if ( stepName != null ) {
            params.put(PARAM_STEP_NAME, stepName);
        }
    }

}
