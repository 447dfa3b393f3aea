/*
 * The gravity converter treats every value except CENTER and RIGHT, null included, as left.
 */
package io.calvaza.android.ui.models;

/**
 * Horizontal text alignment. The lower-case names are the keywords of a text style in the settings.
 */
public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}
