/*
 * CENTER centres both ways. RIGHT maps to END, so it follows the layout direction. Every other
 * input, LEFT and null included, falls to START, vertically centred.
 */
package io.calvaza.android.ui.converters;

import android.view.Gravity;

import io.calvaza.android.common.Converter;
import io.calvaza.android.ui.models.Alignment;

/**
 * Turns a text alignment into the gravity of a view, vertically centred.
 */
public class AlignmentToGravityConverter implements Converter<Alignment, Integer> {

    @Override
    public Integer convert(Alignment input) {
        if (input == Alignment.CENTER) {
            return Gravity.CENTER;
        }
        if (input == Alignment.RIGHT) {
            return Gravity.END | Gravity.CENTER_VERTICAL;
        }
        return Gravity.START | Gravity.CENTER_VERTICAL;
    }
}
