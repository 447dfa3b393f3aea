/*
 * While NONE is the only constant, from returns NONE for every input. A constant added later is
 * matched by its name in any letter case.
 */
package io.calvaza.android.ui.models;

import androidx.annotation.Nullable;

/**
 * Where a home entry's panel sits, from the entry's "panel.position" setting. No other position
 * is named by the code.
 */
public enum PanelPosition {
    NONE;

    /**
     * Matches the name case-insensitively; null or an unknown value gives NONE.
     */
    public static PanelPosition from(@Nullable final String value) {
        // equalsIgnoreCase answers false for null, so a null value never matches and falls through
        // to NONE.
        for (PanelPosition position : values()) {
            if (position.name().equalsIgnoreCase(value)) {
                return position;
            }
        }
        return NONE;
    }
}
