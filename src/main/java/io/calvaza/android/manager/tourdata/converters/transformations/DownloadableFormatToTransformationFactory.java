/*
 * A two-step factory: given a usage, it returns a converter from a format to an ordered list of
 * transformation names. That list depends on the usage only, never on the format.
 */
package io.calvaza.android.manager.tourdata.converters.transformations;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.Usage;

import java.util.Collections;
import java.util.List;

/**
 * For a file downloaded to the device, the transformations to prefer, in order, for a format: a
 * map is used as its original file (tiles can't be transformed), anything else as its "default"
 * transformation; the original file is the fallback.
 */
public class DownloadableFormatToTransformationFactory implements Converter<Usage, Converter<String, List<String>>> {

    @Override
    public Converter<String, List<String>> convert(final Usage usage) {
        return new Converter<String, List<String>>() {
            @Override
            public List<String> convert(String format) {
                // MAP with any format gives an empty list, and GLOBAL with, say, mp3 gives
                // [default]. Both lists are immutable, so callers must copy them before changing
                // them.
                return usage == Usage.MAP
                        ? Collections.<String>emptyList()
                        : Collections.singletonList("default");
            }
        };
    }
}
