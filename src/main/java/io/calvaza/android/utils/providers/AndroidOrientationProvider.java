/*
 * Reads the configuration on each call rather than at construction, so the value follows rotation.
 */
package io.calvaza.android.utils.providers;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;

/**
 * The current orientation of the screen: "landscape" or "portrait".
 */
public class AndroidOrientationProvider implements Provider<String> {

    public static final String LANDSCAPE = "landscape";
    public static final String PORTRAIT = "portrait";

    @NonNull
    private final Context context;

    public AndroidOrientationProvider(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public String get() {
        // Only ORIENTATION_LANDSCAPE gives "landscape". Portrait, undefined and any other
        // configuration all report "portrait".
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? LANDSCAPE : PORTRAIT;
    }
}
