/*
 * Maps a numeric ride code to OUTBOUND or RETURN, each with the CalvazaUi text key for its label.
 * fromValue returns null for codes other than 1 and 2.
 */
package com.bratero.android.core.data.api.booking;

public enum TripType {
    OUTBOUND(1, "booking.item.detail.shuttle.ride1"),
    RETURN(2, "booking.item.detail.shuttle.ride2");

    private final int value;
    private final String calvazaKey;

    TripType(int value, String calvazaKey) {
        this.value = value;
        this.calvazaKey = calvazaKey;
    }

    public static TripType fromValue(int value) {
        for (TripType item : TripType.values()) {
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
