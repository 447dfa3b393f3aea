/*
 * Lists the sub filters, grouped under header entries for shows, restaurants, services, nature and
 * shops. Each has an icon resource, a tag and a priority. from() turns a tag string back into an
 * entry. label() builds a text key from the tag, and isAvailable() separates entries that carry an
 * icon from those that don't. Several entries share an icon, such as PMR and WHEELCHAIRS.
 */
package com.bratero.android.core.data.filters;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

public enum SubFilter {
    /**
     * These two entries, like every other entry built with -1, make isAvailable() return false, so
     * icon() hands back -1 for them rather than a drawable.
     */
    VISIT_SUBFILTERS(-1, "visit-filters", 0),
    BOOKMARKS_SUBFILTERS(-1, "bookmarks-filters", 0),
    /// SHOWS
    SHOWS(-1, "shows", 0),
    INSIDE_SHOWS(R.drawable.ic_inside, "insideshows", 0),
    IMMERSIVE_SHOWS(R.drawable.ic_immersive, "immersiveshows", 0),
    STAR_SHOWS(R.drawable.ic_star_show, "star", 0),
    CINESCENIE(R.drawable.ic_cinescenie, "cinescenie", 0),
    NIGHT_SHOWS(R.drawable.ic_cinescenie, "nightshows", 0),

    NEW(R.drawable.ic_new, "new", 0),
    CHILDREN(R.drawable.ic_children, "children", 0),
    FAMILY(R.drawable.ic_family, "family", 0),
    THRILLS(R.drawable.ic_thrills, "thrills", 0),

    /// RESTAURANTS
    RESTAURANTS(-1, "restaurants", 0),
    HOTELS(-1, "hotels", 0),
    TABLE_SERVICE(R.drawable.ic_tableservice, "tableservice", 0),
    VEGETARIAN(R.drawable.ic_vegetarian, "vegetarian", 0),
    RECOMMENDED_RESERVATION(R.drawable.ic_calendar, "recommendedreservation", 0),

    ENTERTAINMENT_RESTAURANTS(R.drawable.ic_entertainmentrestaurant, "entertainementrestaurants", 0),

    CLICK_AND_COLLECT(R.drawable.ic_cnc, "clickandcollect", 0),
    FASTFOOD(R.drawable.ic_fastfood, "fastfood", 0),
    BUFFET(R.drawable.ic_buffet, "buffet", 0),

    HOTEL_RESTAURANTS(R.drawable.ic_hotelrestaurant, "hotelrestaurants", 0),

    FREE_WIFI(R.drawable.ic_wifi, "freewifi", 0),
    AIR_CONDITIONNING(-1, "airconditioning", 0),
    ROOM_SERVICE(-1, "roomservice", 0),
    BAR(R.drawable.ic_bar, "bar", 0),
    HOTELBAR(R.drawable.ic_hotel_bar, "hotelbar", 0),

    /// SERVICES
    SERVICES(-1, "services", 0),
    /**
     * BABY is the only entry with priority 1; all the others use 0.
     */
    BABY(R.drawable.ic_baby, "baby", 1),
    PMR(R.drawable.ic_wheelchair, "pmr", 0),
    PUSHCHAIRS(R.drawable.ic_stroller, "pushchairs", 0),
    INFO(R.drawable.ic_info, "info", 0),
    LUGGAGE(R.drawable.ic_luggage, "luggage", 0),
    FIND_OBJECTS(R.drawable.ic_findobjects, "findobjects", 0),
    AIDSTATION(R.drawable.ic_aidstation, "aidstation", 0),
    TOILETS(R.drawable.ic_toilets, "toilets", 0),
    WIFI(R.drawable.ic_wifi, "wifi", 0),
    CASH_MACHINES(R.drawable.ic_cashmachine, "cashmachines", 0),
    PICNIC_AREA(R.drawable.ic_picnic, "picnicarea", 0),
    PHOTOGRAPHERS(R.drawable.ic_photographers, "photographers", 0),
    WHEELCHAIRS(R.drawable.ic_wheelchair, "wheelchairs", 0),
    COLPORTEUSE(R.drawable.ic_colporteuse, "colporteuse", 0),
    BEACONS(R.drawable.ic_beacon, "beacons", 0),

    /// GARDENS & ANIMALS
    NATURE(-1, "nature", 0),
    HIDE_IN_VISIT_GENERATOR(-1, "hide_in_visit_generator", 0),
    GARDENS(-1, "gardens", 0),
    ANIMALS(-1, "animals", 0),
    VILLAGES(-1, "villages", 0),
    PERIOD(-1, "periodvillages", 0),

    /// SHOPS
    SHOPS(R.drawable.ic_shop, "shops", 0),
    LOW_PRICE(R.drawable.ic_low_prices, "lowprices", 0),

    MID_PRICE(R.drawable.ic_mid_prices, "middleprices", 0),
    HIGH_PRICE(R.drawable.ic_high_prices, "highprices", 0);


    /**
     * Either a drawable resource id or -1; callers should check isAvailable() before using icon()
     * as a resource.
     */
    @DrawableRes
    private final int iconRes;
    @NonNull
    private final String tag;
    /**
     * A plain int, so it can never be null; it holds 0 or 1 in the entries above.
     */
    @NonNull
    private final int priority;

    SubFilter(@DrawableRes int iconRes, @NonNull String tag, @NonNull int priority) {
        this.iconRes = iconRes;
        this.tag = tag;
        this.priority = priority;
    }

    /**
     * Scans values() in declaration order and returns the first entry whose tag matches exactly.
     * TextUtils.equals accepts a null tag, which matches nothing here. An unknown or null tag
     * returns null, so callers must check the result. For example, from("bar") gives BAR, while
     * from("Bar") gives null.
     */
    public static SubFilter from(String tag){
        for (SubFilter subFilter : values()) {
            if (TextUtils.equals(tag, subFilter.tag)){
                return subFilter;
            }
        }
        return null;
    }

    public @DrawableRes int icon() {
        return iconRes;
    }
    public boolean isAvailable() {
        // -1 marks a sub filter without an icon
        return this.iconRes != -1;
    }
    /**
     * The key is "tag." plus the tag, so VEGETARIAN looks up "tag.vegetarian".
     */
    public String label() {
        return CalvazaUi.calvazaUiRetriever().getText("tag."+tag);
    }
    public int priority() {
        return priority;
    }
    public String tag() {
        return tag;
    }
}
