/*
 * Maps home screen shortcut tags to their icons. homeLinksFrom turns a bracketed, quoted list
 * string into the matching entries, using getFor for each tag, and title() looks up display text
 * under "home.link." plus the tag.
 */
package com.bratero.android.core.data.home;

import android.text.TextUtils;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.List;

public enum HomeLink {
    NEXT_SHOWS("nextshows", R.drawable.ic_show),
    FAQ("faq", R.drawable.ic_help),
    SHOPS("shops", R.drawable.ic_shop),
    CHAT("chat", R.drawable.ic_chat),
    RESTAURANTS("restaurants", R.drawable.ic_restaurant),
    LIVE_TRANSLATE("audiodescription", R.drawable.ic_live_translate),
    TICKETS("ticket", R.drawable.ic_ticket),
    TOILETS("toilets", R.drawable.ic_toilets);

    private final String tag;
    private final int drawableId;

    HomeLink(String tag, int drawableId) {
        this.tag = tag;
        this.drawableId = drawableId;
    }

    /**
     * Exact, case-sensitive match against each tag. Returns null when nothing matches.
     */
    private static HomeLink getFor(String tag) {
        for (HomeLink homeLink : HomeLink.values()) {
            if (TextUtils.equals(tag, homeLink.tag)) {
                return homeLink;
            }
        }
        return null;
    }

    /**
     * Strips quotes and brackets, then splits on comma plus space. '["faq", "chat", "x"]' becomes
     * "faq, chat, x", which gives FAQ and CHAT; the unknown "x" is dropped. Items separated
     * without a space stay joined and fail to match.
     */
    public static List<HomeLink> homeLinksFrom(String homeLinksArray) {
        List<HomeLink> homeLinks = new ArrayList<>();
        for (String element : homeLinksArray.replaceAll("\"", "").replace("[", "").replace("]", "").split(", ")) {
            HomeLink homeLink = getFor(element);
            if (homeLink != null) {
                homeLinks.add(homeLink);
            }
        }
        return homeLinks;
    }

    public int icon() {
        return drawableId;
    }

    public String tag() {
        return tag;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("home.link." + tag);
    }
}
