/*
 * Course themes, each tied to a tag. title reads the localized text under thematic.<tag>, for
 * example thematic.natureanimals for NATURE_ANIMALS.
 */
package com.bratero.android.core.data.course;

import io.calvaza.android.ui.CalvazaUi;

public enum CourseThematic {
    FIGHTS_STUNTS("fightsstunts"),
    IMMERSIVE("immersiveshows"),
    NATURE_ANIMALS("natureanimals"),
    NEW("new"),
    DANCE_MUSIC("dansemusic"),
    CRAFTSMEN("craftsmen");

    private final String tag;

    CourseThematic(final String tag) {
        this.tag = tag;
    }

    public String tag() {
        return this.tag;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("thematic." + this.tag);
    }
}
