/*
 * Defines the entries of the services screen and decides which of them to show, based on
 * BuildUtils.isEspana and on whether the loaded program reports the season as open now. Each entry
 * carries a tag that forms its title key and, for most entries, the key of its link; three entries
 * instead build their link from a fixed template and the current language.
 */
package com.bratero.android.core.data.navigation;

import androidx.annotation.DrawableRes;

import com.bratero.android.R;
import com.bratero.android.core.data.api.program.Program;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.utils.BuildUtils;

import io.calvaza.android.ui.CalvazaUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public enum ServiceSection {

    FAQ("faq", R.drawable.ic_help),
    TOILETS("toilets", R.drawable.ic_toilets),
    CNC("clickandcollect", R.drawable.ic_cart),
    BOOKMARKS("bookmarks", R.drawable.ic_heart_default),
    VISITED("checks", R.drawable.ic_check_default),
    ACCESS("access", R.drawable.ic_access),
    CALENDAR("calendar", R.drawable.ic_calendar),
    PRICES("tarif", R.drawable.ic_prices),
    HOTELS("hotels", R.drawable.ic_hotel),
    STOCK("stocks", R.drawable.ic_stock),
    GUIDE("guide", R.drawable.ic_guide),
    EMERGENCY("emergency", R.drawable.ic_aidstation);

    public static List<ServiceSection> serviceSections() {
        final Program data = RepositoriesInjector.programRepository().getProgram();
        final Date now = Calendar.getInstance(Locale.FRANCE).getTime();
        // A missing program counts as a closed season. The FRANCE locale only sets calendar
        // conventions; getTime still returns the current instant.
        final boolean isSeasonOpen = data != null && data.isSeasonOpenFor(now);
        if (BuildUtils.isEspana()) {
            if (!isSeasonOpen) {
                // Arrays.asList gives a fixed-size list of nine entries, so callers cannot add or
                // remove items from it.
                return Arrays.asList(
                        FAQ,
                        TOILETS,
                        ACCESS,
                        BOOKMARKS,
                        CNC,
                        VISITED,
                        PRICES,
                        CALENDAR,
                        GUIDE
                );
            } else {
                return Arrays.asList(
                        FAQ,
                        TOILETS,
                        ACCESS,
                        BOOKMARKS,
                        CNC,
                        VISITED,
                        PRICES,
                        CALENDAR,
                        GUIDE
                );
            }
        } else {
            // Copies the values into an ArrayList so entries can be removed; STOCK is always
            // dropped here, leaving eleven entries.
            final List<ServiceSection> fullList = new ArrayList<>(Arrays.asList(values()));
            fullList.remove(STOCK);
            // With the season closed, six more entries are removed, leaving FAQ, BOOKMARKS,
            // ACCESS, CALENDAR and PRICES in declaration order.
            if (!isSeasonOpen) {
                fullList.remove(CNC);
                fullList.remove(TOILETS);
                fullList.remove(GUIDE);
                fullList.remove(EMERGENCY);
                fullList.remove(HOTELS);
                fullList.remove(VISITED);
            }
            return fullList;
        }
    }

    private final String tag;
    @DrawableRes
    private final int iconResId;

    ServiceSection(String tag, int iconResId) {
        this.tag = tag;
        this.iconResId = iconResId;
    }

    @DrawableRes
    public int icon() {
        return iconResId;
    }

    public String title() {
        return CalvazaUi.calvazaUiRetriever().getText("services." + tag + ".title");
    }

    public String url() {
        // Matches on the tag, which is distinct for each constant, so each branch selects exactly
        // one entry. The {lang} placeholder takes the locale repository's language, so ACCESS with
        // language fr ends in /fr/iframe/access.
        if (Objects.equals(tag, CALENDAR.tag)) {
            return "https://www.themepark.example/france/{lang}/iframe/calendar".replace("{lang}", RepositoriesInjector.localeRepository().getLang());
        } else if (Objects.equals(tag, PRICES.tag)) {
            return "https://www.themepark.example/france/{lang}/iframe/tarif".replace("{lang}", RepositoriesInjector.localeRepository().getLang());
        } else if (Objects.equals(tag, ACCESS.tag)) {
            return "https://www.themepark.example/france/{lang}/iframe/access".replace("{lang}", RepositoriesInjector.localeRepository().getLang());
        } else {
            // Any other entry reads its link from the services.<tag>.url text, for example
            // services.faq.url for FAQ.
            return CalvazaUi.calvazaUiRetriever().getText("services." + tag + ".url");
        }
    }
}
