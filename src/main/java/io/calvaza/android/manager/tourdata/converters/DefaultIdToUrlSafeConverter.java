package io.calvaza.android.manager.tourdata.converters;

import io.calvaza.android.common.Converter;

/**
 * Turns an id into a name that is safe in a URL and as a file name: ':' becomes '-', as the
 * manifest does for the settings assets.
 */
public class DefaultIdToUrlSafeConverter implements Converter<String, String> {

    @Override
    public String convert(String id) {
        // Null stays null and only colons change; for example, "tour:12" becomes "tour-12".
        return id == null ? null : id.replace(':', '-');
    }
}
