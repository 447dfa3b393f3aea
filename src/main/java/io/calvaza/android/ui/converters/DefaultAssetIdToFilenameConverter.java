/*
 * Turns an asset id into a filename by replacing every colon with a hyphen, and passes null
 * through unchanged.
 */
package io.calvaza.android.ui.converters;

import io.calvaza.android.common.Converter;

public class DefaultAssetIdToFilenameConverter implements Converter<String, String> {

    @Override
    public String convert(String input) {
        return input == null ? null : input.replace(":", "-");
    }
}
