/*
 * Builds a RestaurantMenu by walking the remaining rows of a cursor and passing each row's "uri"
 * value to the builder. A uri that is not absolute http or https is made absolute by prefixing the
 * base URL from the injected provider.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.RestaurantMenu;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;

import static com.bratero.android.utils.CursorUtils.stringFor;

public class CursorToRestaurantMenuConverter implements Converter<Cursor, RestaurantMenu> {

    private static final String TAG = CursorToRestaurantMenuConverter.class.getSimpleName();

    /**
     * The provider is asked for the base URL each time a relative uri is met, so the base is read
     * at conversion time, not when the converter is built.
     */
    @NonNull
    private final Provider<String> baseUrlProvider;

//============================================================================================
// Constructor
//============================================================================================
    public CursorToRestaurantMenuConverter(@NonNull final Provider<String> baseUrlProvider) {
        this.baseUrlProvider = baseUrlProvider;
    }

//============================================================================================
// Class methods
//============================================================================================
    @NonNull
    private String uriFor(@NonNull final Cursor cursor) {
        String result = stringFor(cursor, "uri");
        if(!result.startsWith("http://") && !result.startsWith("https://")) {
            result = baseUrlProvider.get() + result;
        }
        return result;
    }

//============================================================================================
// Overridden methods
//============================================================================================
    @Override
    public RestaurantMenu convert(final Cursor cursor) {
        // With no remaining rows the loop never runs, and the menu is built from an untouched
        // builder.
        RestaurantMenu.Builder builder = RestaurantMenu.Builder.restaurantMenu();
        while (cursor.moveToNext()) {
            // The builder's return value is kept on each iteration, so each row's uri is applied
            // to the builder the chain returns.
            builder = builder.withUri(uriFor(cursor));
        }
        return builder.build();
    }
}
