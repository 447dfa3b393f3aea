/*
 * Parses a "COLSxROWS" string into a Geometry: "2x3" gives colspan 2 and rowspan 3. Spans from 1
 * to 4 are accepted. Any other input logs a debug line and returns null.
 */
package io.calvaza.android.ui.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.ui.Logger;
import io.calvaza.android.ui.models.Geometry;

public class StringToGeometryConverter implements Converter<String, Geometry> {

    @NonNull
    private final Logger logger;

    public StringToGeometryConverter(@NonNull Logger logger) {
        this.logger = logger;
    }

    @Override
    public Geometry convert(String input) {

        try {
            if (StringUtils.isNotEmpty(input)) {
                int x = input.indexOf("x");
                // The first x must have characters on both sides. "x3" and "2x" skip parsing and
                // end as not valid, while "2x3x" reaches parseInt with "3x" and fails as a number
                // format.
                if (x > 0 && x < input.length() - 1) {
                    int colspan = Integer.parseInt(input.substring(0, x));
                    int rowspan = Integer.parseInt(input.substring(x + 1));

                    // Spans outside 1..4, such as "5x1" or "0x2", are rejected rather than
                    // clamped.
                    if (colspan >= 1 && colspan <= 4 && rowspan >= 1 && rowspan <= 4) {
                        return Geometry.Builder.geometry().withColspan(colspan).withRowspan(rowspan).build();
                    }
                    else {
                        logger.debug("Geometry out of range: " + input);
                        return null;
                    }
                }
            }
        }
        catch (NumberFormatException nfe) {
            logger.debug("Illegal geometry number format: " + input);
            return null;
        }

        logger.debug("Not a valid geometry: " + input);
        return null;
    }
}
