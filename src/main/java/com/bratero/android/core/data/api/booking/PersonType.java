/*
 * Maps a ticket's numeric person code to ADULT or CHILD, each with the CalvazaUi text key for its
 * label. Ticket.personType holds one of these constants.
 */
package com.bratero.android.core.data.api.booking;

public enum PersonType {
    ADULT(1, "booking.item.detail.ticket.adult"),
    CHILD(2, "booking.item.detail.ticket.child");

    // ===========================================================
    // Fields
    // ===========================================================

    private final int value;
    private final String calvazaKey;

    // ===========================================================
    // Constructors
    // ===========================================================

    PersonType(int value, String calvazaKey) {
        this.value = value;
        this.calvazaKey = calvazaKey;
    }

    // ===========================================================
    // Methods
    // ===========================================================

    public static PersonType fromValue(int value) {
        // Returns null for any code other than 1 or 2.
        for(PersonType item: PersonType.values()) {
            if(item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    /**
     * Unlike the similar enums, this one exposes its text key as getKey. The value is a lookup
     * key, not the displayed label.
     */
    public String getKey() {
        return calvazaKey;
    }

    public int getValue() {
        return value;
    }
}
