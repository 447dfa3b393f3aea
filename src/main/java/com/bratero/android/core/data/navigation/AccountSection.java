/*
 * Defines the entries of the account screen, split by an int type into two groups, and builds the
 * visible list for a group. Each entry carries a tag that forms its text keys and an icon
 * resource.
 */
package com.bratero.android.core.data.navigation;

import androidx.annotation.DrawableRes;

import com.bratero.android.R;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.utils.BuildUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public enum AccountSection {
    BOOKINGS("booking", R.drawable.ic_ticket, 0),
    BOOKMARKS("bookmarks", R.drawable.ic_heart_default, 0),
    SETTINGS("settings", R.drawable.ic_settings, 0),
    HELP("help", R.drawable.ic_help, 1),
    RATE("rate", R.drawable.ic_star, 1),
    COMMENT("comment", R.drawable.ic_comment, 1),
    SHARE("share", R.drawable.ic_share, 1),
    RULES("rules", R.drawable.ic_rules, 1),
    CREDITS("credits", R.drawable.ic_credits, 1);

    /**
     * Keeps the entries whose type matches, in declaration order: type 0 yields BOOKINGS,
     * BOOKMARKS and SETTINGS, type 1 yields the remaining six, and any other value yields an empty
     * list. The returned list is a new modifiable ArrayList.
     */
    public static List<AccountSection> accountSections(int type) {
        final ArrayList<AccountSection> result = new ArrayList<>();
        final Program data = RepositoriesInjector.programRepository().getProgram();
        final Date now = Calendar.getInstance(Locale.FRANCE).getTime();
        final boolean isSeasonOpen = data != null && data.isSeasonOpenFor(now);
        for (AccountSection section : values()) {
            if (section.type != type) {
                continue;
            }
            result.add(section);
        }
        // Removing BOOKINGS only changes a type 0 list; for type 1 the call finds nothing to
        // remove.
        if(BuildUtils.isEspana()) {
            result.remove(BOOKINGS);
        }
        return result;
    }

    private final String tag;
    @DrawableRes
    private final int iconResId;
    private final int type;

    AccountSection(String tag, int iconResId, int type) {
        this.tag = tag;
        this.iconResId = iconResId;
        this.type = type;
    }

    @DrawableRes
    public int icon() {
        return iconResId;
    }

    public String subtitle() {
        return CalvazaUi.calvazaUiRetriever().getText("account." + tag + ".subtitle");
    }

    /**
     * Keys follow account.<tag>.title, so BOOKINGS reads account.booking.title; subtitle uses the
     * same pattern ending in .subtitle.
     */
    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("account." + tag + ".title");
    }

    public int type() {
        return type;
    }
}
