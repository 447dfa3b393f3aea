/*
 * FAQ categories, each pairing a tag with a drawable icon. faqCategoryFrom picks the category
 * whose tag appears in a given list, and title reads the localized text under home.link.<tag>.
 */
package com.bratero.android.core.data.faq;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

import java.util.List;

public enum FaqCategory {
    BOOKING("faqreservation", R.drawable.ic_ticket),
    COVID("faqcovid", R.drawable.ic_covid),
    TIME("faqtemps", R.drawable.ic_access),
    TRANSPORT("faqtransport", R.drawable.ic_car),
    VISIT("faqvisite", R.drawable.ic_visit),
    SHOWS("faqspectacle", R.drawable.ic_show),
    MOON("faqlune", R.drawable.ic_cinescenie),
    RESTAURANTS("faqresto", R.drawable.ic_restaurant),
    HOTEL("faqhotel", R.drawable.ic_hotel),
    SERVICES("faqservice", R.drawable.ic_service),
    SHOPS("faqachat", R.drawable.ic_cart),
    DISABLED("faqpmr", R.drawable.ic_wheelchair),
    MANAGEMENT("faqgestion", R.drawable.ic_settings);

    public static FaqCategory faqCategoryFrom(final List<String> tags) {
        FaqCategory category = null;
        final FaqCategory[] categories = values();
        // The scan follows declaration order and stops at the first match, so tags [faqhotel,
        // faqcovid] give COVID, not HOTEL. With no match the result is null, and a null list
        // throws NullPointerException.
        for (FaqCategory cat : categories) {
            if (tags.contains(cat.tag)) {
                category = cat;
                break;
            }
        }
        return category;
    }

    private final String tag;
    private final int drawableId;

    FaqCategory(final String tag, final int drawableId) {
        this.tag = tag;
        this.drawableId = drawableId;
    }

    public int icon() {
        return this.drawableId;
    }

    public String tag() {
        return this.tag;
    }

    public String title() {
        // For example, SHOPS reads the key home.link.faqachat.
        return CalvazaUi.calvazaUiRetriever().getText("home.link." + this.tag);
    }
}
