/*
 * Fixed set of app bar destinations, each carrying the French text that label() returns for
 * analytics reporting.
 */
package com.bratero.android.core.data.analytics;

public enum AnalyticsAppBarClickName {
    ANALYTICS_APP_BAR_HOME("Accueil"),
    ANALYTICS_APP_BAR_MAP("Plan"),
    ANALYTICS_APP_BAR_COURSE("Créez votre visite"),
    ANALYTICS_APP_BAR_TICKETS("Billeterie"),
    ANALYTICS_APP_BAR_SHOP("Boutique"),
    ANALYTICS_APP_BAR_SHOW("Nouveauté"),
    ANALYTICS_APP_BAR_PROGRAM("Programme"),
    ANALYTICS_APP_BAR_SERVICES("Services");

    /**
     * Set once by the constructor and never changed, so each constant always reports the same
     * text.
     */
    private final String label;

    AnalyticsAppBarClickName(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
