/*
 * Maps integer status codes from API responses to named values.
 */
package com.bratero.android.core.data.api;

public enum ResponseStatus {
    ERROR(0),
    OK(1),
    CONNEXION_ERROR(-1),
    UNKNOWN_BOOKING(-2),
    UNSUPPORTED_BOOKING(-3);

    private final int value;

    private ResponseStatus(int value) {
        this.value = value;
    }

    /**
     * Scans every constant; a code with no match, such as 5, yields ERROR, never null.
     */
    public static ResponseStatus fromValue(int value) {
        for (ResponseStatus rs : ResponseStatus.values()) {
            if (rs.getValue() == value) {
                return rs;
            }
        }
        return ERROR;
    }

    public int getValue() {
        return value;
    }
}
