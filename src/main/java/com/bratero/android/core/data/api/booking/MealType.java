/*
 * Maps a numeric meal code to LUNCH or DINNER. Each constant carries the CalvazaUi text key that
 * labels it in the restaurant booking detail, and fromValue does the reverse lookup.
 */
package com.bratero.android.core.data.api.booking;

public enum MealType {
    LUNCH(1, "booking.item.detail.restaurant.lunch"),
    DINNER(2, "booking.item.detail.restaurant.dinner");

    private final int value;
    private final String calvazaKey;

    MealType(int value, String calvazaKey) {
        this.value = value;
        this.calvazaKey = calvazaKey;
    }

    /**
     * Values other than 1 and 2 give null. calvazaKey is a text key, not the displayed text.
     */
    public static MealType fromValue(int value) {
        for (MealType item : MealType.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }

    public String getCalvazaKey() {
        return calvazaKey;
    }
}
