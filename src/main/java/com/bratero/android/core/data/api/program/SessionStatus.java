/*
 * Maps the integer codes of the programme API to states and back, each constant keeping its own
 * code.
 */
package com.bratero.android.core.data.api.program;

/**
 * State of a show session in the programme. A partial programme marks the sessions it adds,
 * removes or fills; a session of a full programme is NORMAL or FULL.
 */
public enum SessionStatus {
    NORMAL(0),
    FULL(1),
    ADDED(2),
    REMOVED(3);

    private final int value;

    SessionStatus(int value) {
        this.value = value;
    }

    /**
     * Any code not listed maps to NORMAL, never to null.
     */
    public static SessionStatus fromValue(int value) {
        // Linear search over the four constants. For example, fromValue(3) returns REMOVED, while
        // fromValue(7) matches none and falls through.
        for (SessionStatus status : SessionStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return NORMAL;
    }

    public int getValue() {
        return value;
    }
}
