/*
 * Turns a free-form target list into Target objects, one per non-empty token, keeping input order
 * and duplicates.
 */
package io.calvaza.android.manifest.converters;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manifest.models.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the "use" value of an asset definition: targets separated by commas, semicolons or
 * spaces, each "scheme://id", or a bare id with an empty scheme.
 */
public class UseToTargetIdsConverter implements Converter<String, List<Target>> {

    private static final String SCHEME_SEPARATOR = "://";

    @Override
    public List<Target> convert(String use) {
        final List<Target> targets = new ArrayList<>();
        // Null input gives an empty list, never null.
        if (use == null) {
            return targets;
        }
        // The regex treats a run of separators as one, but a leading separator still yields an
        // empty first token, which is skipped.
        for (String token : use.split("[,;\\s]+")) {
            if (token.isEmpty()) {
                continue;
            }
            final int separator = token.indexOf(SCHEME_SEPARATOR);
            targets.add(Target.Builder.target()
                    .withScheme(separator < 0 ? "" : token.substring(0, separator))
                    .withId(separator < 0 ? token : token.substring(separator + SCHEME_SEPARATOR.length()))
                    .build());
        }
        return targets;
    }
}
