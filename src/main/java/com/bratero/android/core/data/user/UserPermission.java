/*
 * Lists the permissions shown to the user, each with an icon, a tag for localized text keys, and a
 * flag for whether it is presented as a button.
 */
package com.bratero.android.core.data.user;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

public enum UserPermission {

    /**
     * Only DIDOMI sets the button flag; the other four constants return false from isButton().
     */
    GPS("location", R.drawable.ic_gps, false),
    WIFI("wifi", R.drawable.ic_wifi, false),
    BLUETOOTH("bluetooth", R.drawable.ic_bluetooth, false),
    NOTIFICATIONS("notification", R.drawable.ic_notifications, false),
    DIDOMI("consent", R.drawable.ic_stats, true);

    private final String tag;
    private final int drawableId;
    private final boolean button;

    UserPermission(String tag, int drawableId, boolean button) {
        this.tag = tag;
        this.drawableId = drawableId;
        this.button = button;
    }

    /**
     * For example, GPS reads "permission.location.text", and title() uses the same tag with
     * ".title".
     */
    public String description() {
        return CalvazaUi.calvazaUiRetriever().getText("permission." + tag + ".text");
    }

    public int icon() {
        return drawableId;
    }

    public boolean isButton() {
        return button;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("permission." + tag + ".title");
    }
}
