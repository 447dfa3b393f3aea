/*
 * Constants read by other code. The locale group takes its values from LocaleData, so a language
 * added there appears here too, and the map group fixes a box and a centre as GeoPoints given as
 * latitude, longitude.
 */
package com.bratero.android;

import com.bratero.android.core.data.locale.LocaleData;

import io.calvaza.android.common.Provider;

import org.osmdroid.util.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixed settings of the park: its languages and the bounds of its map.
 */
public class PdfConfig {

    public static class Locale {

        /**
         * French is the language the park's content is written in.
         */
        public static final String DEFAULT_LOCALE = LocaleData.FRENCH.localeString;

        /**
         * A provider rather than a list: each get() builds a new list in LocaleData's declaration
         * order, so a caller that changes its copy leaves later calls unaffected.
         */
        public static final Provider<List<String>> AVAILABLE_LOCALES = () -> {
            final List<String> locales = new ArrayList<>();
            for (LocaleData localeData : LocaleData.values()) {
                locales.add(localeData.localeString);
            }
            return locales;
        };
    }

    public static class Map {

        public static final GeoPoint MAP_NORTH_EAST = new GeoPoint(46.5100, 1.5150);

        public static final GeoPoint MAP_SOUTH_WEST = new GeoPoint(46.4900, 1.4850);

        /**
         * Set by hand, not computed. It lies midway between the corners: 46.49 to 46.51 gives
         * 46.50, and 1.485 to 1.515 gives 1.500.
         */
        public static final GeoPoint MAP_CENTER = new GeoPoint(46.5000, 1.5000);

        /**
         * Shown where no tile is drawn yet: a light green.
         */
        public static final int TILES_BACKGROUND_COLOR = 0xFFDDE8CF;
    }
}
