/*
 * Lists each bookable service with a numeric string key, a text tag and an icon resource. fromKey
 * turns a key back into a constant. The tag is spliced into CalvazaUi text keys, so titles and
 * subtitles are looked up per service. Several services share one icon, such as both hotel types.
 */
package com.bratero.android.core.data.api.booking;

import com.bratero.android.R;

import io.calvaza.android.ui.CalvazaUi;

public enum BookingType {

      /**
       * Keys do not follow declaration order: FEUXFOLLETS_TICKET has "19" and FALCONRY has "13".
       * So a constant's ordinal() says nothing about its key.
       */
      PARKING("1", "parking", R.drawable.ic_parking),
      SHUTTLE("2", "shuttle", R.drawable.ic_shuttle),
      NIGHT_CITY_HOTEL("3", "hotel-night-city", R.drawable.ic_hotel),
      PARTNER_HOTEL("4", "hotel-partner", R.drawable.ic_hotel),
      GRAND_PARC_TICKET("5", "ticket-grand-parc", R.drawable.ic_ticket),
      CINESCENIE_TICKET("6", "ticket-cinescenie", R.drawable.ic_cinescenie),
      FEUXFOLLETS_TICKET("19", "ticket-feuxfollets", R.drawable.ic_cinescenie),
      EMOTION_PASS("7", "pass-emotion", R.drawable.ic_emotion_pass),
      RESTAURANT("14", "restaurant", R.drawable.ic_restaurant),
      GEOLOCATION("8", "geoloc", R.drawable.ic_beacon),
      ELECTRIC_WHEELCHAIR("9", "wheelchair-electric", R.drawable.ic_wheelchair),
      MANUAL_WHEELCHAIR("10", "wheelchair-manual", R.drawable.ic_wheelchair),
      STROLLER("11", "stroller", R.drawable.ic_stroller),
      DOG_BOARDING("12", "dog-boarding", R.drawable.ic_doghouse),
      WORKSHOP_SEWING("15", "workshop-sewing", R.drawable.ic_workshop_sewing),
      WORKSHOP_HORSE("16", "workshop-horse", R.drawable.ic_workshop_horse),
      WORKSHOP_FENCING("17", "workshop-fencing", R.drawable.ic_workshop_fencing),
      WORKSHOP_WARRIOR("18", "workshop-warrior", R.drawable.ic_workshop_warrior),
      WORKSHOP_BEHIND_SCENES_ANIMAL("20", "workshop-behind-the-scene-animal", R.drawable.ic_animal_backstage),
      FALCONRY("13", "workshop-falconry", R.drawable.ic_falconry);


    // ===========================================================
    // Fields
    // ===========================================================

    private final String key;
    /**
     * Middle part of every text key built below; for example, tag "parking" gives
     * "booking.item.parking.title".
     */
    private final String tag;
    private final int drawableResId;

    // ===========================================================
    // Constructors
    // ===========================================================

    BookingType(String key, String tag, int drawableResId) {
        this.key = key;
        this.tag = tag;
        this.drawableResId = drawableResId;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public static BookingType fromKey(String key) {
        // Scans all constants and compares keys with equals. An unknown key or a null key matches
        // nothing and yields null, so callers must handle a null result.
        for (BookingType item : BookingType.values()) {
            if (item.getKey().equals(key)) {
                return item;
            }
        }
        return null;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public String getKey() {
        return key;
    }

    public String getSubtitle() {
        return CalvazaUi.calvazaUiRetriever().getText("booking.item." + tag + ".subtitle");
    }

    public String getSubtitle(int quantity) {
        // A quantity above 1 uses the plain subtitle. A quantity of 1, 0 or below uses the
        // ".single" variant; for example, tag "stroller" with quantity 1 looks up
        // "booking.item.stroller.subtitle.single".
        if (quantity > 1) {
            return getSubtitle();
        }
        return CalvazaUi.calvazaUiRetriever().getText("booking.item." + tag + ".subtitle.single");
    }

    public String getSubtitleDetail(int quantity) {
        // Uses the same threshold as getSubtitle(int) but under the "booking.item.detail." prefix.
        // Quantity 3 with tag "shuttle" looks up "booking.item.detail.shuttle.subtitle"; quantity
        // 1 adds ".single".
        String key = "booking.item.detail." + tag + ".subtitle";

        if (quantity <= 1) {
            key = key + ".single";
        }

        return CalvazaUi.calvazaUiRetriever().getText(key);
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return CalvazaUi.calvazaUiRetriever().getText("booking.item." + tag + ".title");
    }
}
