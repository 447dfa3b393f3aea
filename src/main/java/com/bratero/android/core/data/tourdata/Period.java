/*
 * Names the historical periods a POI can be tagged with. tag is the raw value matched against POI
 * tags, and label resolves the display text under the "period." key prefix.
 */
package com.bratero.android.core.data.tourdata;

import io.calvaza.android.ui.CalvazaUi;

public enum Period {

    ANTIQUITY("antiquity"),
    EARLY_MIDDLE_AGE("earlymiddleages"),
    LATE_MIDDLE_AGE("latemiddleages"),
    RENAISSANCE("renaissance"),
    GREAT_CENTURY("grandsiecle"),
    EIGHTEENTH_CENTURY("18thcentury"),
    BELLE_EPOQUE("goodtimes");

    private final String tag;

    Period(final String tag) {
        this.tag = tag;
    }

    public String label() {
        return CalvazaUi.calvazaUiRetriever().getText("period."+ tag);
    }

    public String tag() {
        return this.tag;
    }

}
