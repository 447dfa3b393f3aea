/*
 * Lists the items of the live translation guide, each pairing an icon with a text looked up
 * through the CalvazaUi retriever.
 */
package com.bratero.android.core.data.livetranslate;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

public enum LiveTranslateInfo {
    AUDIO("audio", R.drawable.ic_live_translate),
    BATTERY("battery", R.drawable.ic_battery_alt),
    WIFI("wifi", R.drawable.ic_wifi),
    WAIT("wait", R.drawable.ic_course),
    WAIT_SUBTITLES("wait.subtitles", R.drawable.ic_course);

    private final String tag;
    private final int drawableId;

    LiveTranslateInfo(String tag, int drawableId) {
        this.tag = tag;
        this.drawableId = drawableId;
    }

    public int icon() {
        return drawableId;
    }

    /**
     * Builds the key from the tag, so WAIT_SUBTITLES reads
     * livetranslate.guide.item.wait.subtitles; it shares its icon with WAIT but not its text.
     */
    public String text() {
        return CalvazaUi.calvazaUiRetriever().getText("livetranslate.guide.item." + tag);
    }

}
