/*
 * Maps a text value to a constant by a case-insensitive name match, falling back to UNKNOWN.
 */
package io.calvaza.android.manifest.models;

/**
 * How an asset is kept in sync ("synchronise.defaultmode" of assets.json); any value that isn't
 * known is UNKNOWN.
 */
public enum TargetType {
    UNKNOWN;

    public static TargetType targetTypeFrom(String value) {
        for (TargetType type : values()) {
            // A null value matches nothing, because equalsIgnoreCase returns false for null.
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
