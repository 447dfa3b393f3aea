/*
 * Parses "rgb(r, g, b)" and "rgba(r, g, b, a)" strings into packed ARGB ints. Anything it can't
 * read yields null and a debug log line. convert splits the string and picks toRgb or toRgba by
 * piece count and exact prefix. Both feed argb, which checks the ranges and packs the channels.
 */
package io.calvaza.android.ui.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.ui.Logger;

public class StringToColorConverter implements Converter<String, Integer> {

    @NonNull
    private final Logger logger;

    public StringToColorConverter(@NonNull Logger logger) {
        this.logger = logger;
    }

    /**
     * Any channel outside 0..255 gives null. Alpha goes in the top byte, so opaque colors are
     * negative ints: rgb(255,0,0) gives 0xFFFF0000.
     */
    private Integer argb(String token, int alpha, int red, int green, int blue) {
        if(alpha < 0 || alpha > 255 || red < 0 || red > 255 || green < 0 || green > 255 || blue < 0 || blue > 255) {
            logger.debug("color out of range: " + token);
            return null;
        }

        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    private Integer toRgb(String originalString, String[] splittedString) {
        return argb(originalString, 255, Integer.parseInt(splittedString[1].trim()), Integer.parseInt(splittedString[2].trim()), Integer.parseInt(splittedString[3].trim()));
    }

    private Integer toRgba(String originalString, String[] splittedString) {
        // Alpha is a 0..1 fraction that is scaled and truncated: 0.5 gives 127, 1.0 gives 255, and
        // anything above 1 is out of range.
        return argb(originalString, (int)(Float.parseFloat(splittedString[4].trim()) * 255f), Integer.parseInt(splittedString[1].trim()), Integer.parseInt(splittedString[2].trim()), Integer.parseInt(splittedString[3].trim()));
    }

    @Override
    public Integer convert(String input) {
        if(StringUtils.isEmptyOrNull(input)) {
            logger.debug("Not a valid color: " + input);
            return null;
        }

        // 0 => "rgb" or "rgba", 1 to 3 => RRR, GGG, BBB, 4 => alpha if "rgba"
        String[] splittedInput = input.split("(\\(|\\)|,)");

        try {
            // "rgba(10, 20, 30, 0.5)" splits into rgba, 10, 20, 30, 0.5, because split drops the
            // empty piece after ")". The prefix must match exactly, so "RGB(...)" or "rgb (...)"
            // is not valid.
            if(splittedInput.length == 5 && splittedInput[0].equals("rgba")) {
                return toRgba(input, splittedInput);
            }
            else if(splittedInput.length == 4 && splittedInput[0].equals("rgb")) {
                return toRgb(input, splittedInput);
            }
        } catch (NumberFormatException nfe) {
            logger.debug("Illegal color number format: " + input);
            return null;
        }

        logger.debug("Not a valid color: " + input);
        return null;
    }
}
