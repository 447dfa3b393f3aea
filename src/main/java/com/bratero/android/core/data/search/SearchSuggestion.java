/*
 * Lists the fixed search suggestions. label resolves each one's display text under the
 * "search.suggestion." key prefix, and searchTag is null for HOURS and TOILETS.
 */
package com.bratero.android.core.data.search;

import io.calvaza.android.ui.CalvazaUi;

public enum SearchSuggestion {

    HOURS("hours", null),
    TOILETS("toilets", null),
    RAIN("rain", "suggestionrain");

    private final String tag;
    private final String searchTag;

    SearchSuggestion(String tag, String searchTag) {
        this.tag = tag;
        this.searchTag = searchTag;
    }

    public String label() {
        return CalvazaUi.calvazaUiRetriever().getText("search.suggestion."+ tag);
    }

    public String searchTag() {
        return this.searchTag;
    }
}
