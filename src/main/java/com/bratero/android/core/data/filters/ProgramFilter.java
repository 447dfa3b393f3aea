/*
 * Defines the program filter choices, each with a text tag: index() gives a choice's position and
 * label() fetches its display text under "program.sort." plus the tag.
 */
package com.bratero.android.core.data.filters;

import io.calvaza.android.ui.CalvazaUi;

public enum ProgramFilter {
    ALL("all"),
    NEXT("next"),
    CHECKED("checked"),
    UNCHECKED("unchecked"),
    BOOKMARKED("bookmarked");

    private final String tag;

    ProgramFilter(String tag) {
        this.tag = tag;
    }

    /**
     * Walks values() in declaration order, so the result matches ordinal(). For example, CHECKED
     * gives 2.
     */
    public int index() {
        int index = 0;
        for(ProgramFilter element : values()) {
            if(element == this) return index;
            index++;
        }
        return 0;
    }

    public String label() {
        return CalvazaUi.calvazaUiRetriever().getText("program.sort."+tag);
    }
}
