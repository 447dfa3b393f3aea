/*
 * Maps the numeric contact title code 1 or 2 to MAN or WOMAN; fromValue returns null for any other
 * code.
 */
package com.bratero.android.core.data.api.booking;

public enum ContactTitle {
    MAN(1),
    WOMAN(2);

    private final int value;

    ContactTitle(int value) {
        this.value = value;
    }

    public static ContactTitle fromValue(int value) {
        for (ContactTitle item : ContactTitle.values()) {
            if (item.getValue() == value) {
                return item;
            }
        }

        return null;
    }

    public int getValue() {
        return value;
    }
}
