/*
 * A two-step factory that returns, for a usage, a converter from a format to transformation names.
 * Each call builds a new converter object.
 */
package io.calvaza.android.manager.tourdata.converters.transformations;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.Usage;

import java.util.Collections;
import java.util.List;

/**
 * For a file read from the server as it plays, the transformations to prefer, in order, for a
 * format: the "default" one, whatever the usage; the original file is the fallback.
 */
public class StreamableFormatToTransformationFactory implements Converter<Usage, Converter<String, List<String>>> {

    @Override
    public Converter<String, List<String>> convert(Usage usage) {
        return new Converter<String, List<String>>() {
            @Override
            public List<String> convert(String format) {
                // The same immutable one-element list comes back for every format, so mp3 and jpg
                // both give [default].
                return Collections.singletonList("default");
            }
        };
    }
}
