/*
 * Lists the accessibility needs a user can pick, each with an icon and a tag used to look up
 * localized texts.
 */
package com.bratero.android.core.data.user;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

public enum DisabledInfo {

    DISABLED("motor", R.drawable.ic_wheelchair),
    DEAF("audio", R.drawable.ic_deaf),
    BLIND("visual", R.drawable.ic_blind);

    private final String tag;
    private final int drawableId;

    DisabledInfo(String tag, int drawableId) {
        this.tag = tag;
        this.drawableId = drawableId;
    }

    /**
     * The key is built from the tag: for example, DEAF reads "handicap.audio.text", and title()
     * reads "handicap.audio.title".
     */
    public String description() {
        return CalvazaUi.calvazaUiRetriever().getText("handicap." + tag + ".text");
    }

    public int icon() {
        return drawableId;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("handicap." + tag + ".title");
    }
}
