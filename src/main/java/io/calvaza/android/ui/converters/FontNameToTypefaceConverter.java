/*
 * Resolves a font name to a Typeface. Three bundled names load a .ttf file from the app's assets.
 * Any other name, null included, goes to the injected fallback converter.
 */
package io.calvaza.android.ui.converters;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;

public class FontNameToTypefaceConverter implements Converter<String, Typeface> {

    @NonNull
    private final AssetManager assetManager;

    @NonNull
    private final Converter<String, Typeface> extraConverter;

    public FontNameToTypefaceConverter(@NonNull AssetManager assetManager, @NonNull Converter<String, Typeface> extraConverter) {
        this.assetManager = assetManager;
        this.extraConverter = extraConverter;
    }

    @Override
    public Typeface convert(String input) {
        // Matching is exact and case-sensitive, so "Roboto" falls through to the fallback. Each
        // match loads the asset again, because nothing here caches the Typeface.
        if("roboto".equals(input)) {
            return Typeface.createFromAsset(assetManager, "fonts/roboto.ttf");
        }

        if("dosis".equals(input)) {
            return Typeface.createFromAsset(assetManager, "fonts/dosis.ttf");
        }

        if("oswald".equals(input)) {
            return Typeface.createFromAsset(assetManager, "fonts/oswald.ttf");
        }

        return extraConverter.convert(input);
    }
}
