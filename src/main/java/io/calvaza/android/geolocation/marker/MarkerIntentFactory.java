/*
 * Reads the package name once from the context and sets it on every intent it builds. Receivers
 * tell the three events apart by action, and the mark intents carry the marker identifier under
 * EXTRA_MARKER_ID.
 */
package io.calvaza.android.geolocation.marker;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Builds the broadcasts sent when markers become nearby, undetected or are all cleared. They are
 * limited to the application's own package.
 */
public class MarkerIntentFactory {

    public static final String ACTION_CLEAR_ALL_MARKERS = "io.calvaza.android.geolocation.marker.ACTION_CLEAR_ALL_MARKERS";
    public static final String ACTION_MARK_AS_NEARBY = "io.calvaza.android.geolocation.marker.ACTION_MARK_AS_NEARBY";
    public static final String ACTION_MARK_AS_UNDETECTED = "io.calvaza.android.geolocation.marker.ACTION_MARK_AS_UNDETECTED";
    /**
     * Only the two mark intents carry this extra, so receivers of the clear-all action read null
     * for it.
     */
    public static final String EXTRA_MARKER_ID = "io.calvaza.android.geolocation.marker.EXTRA_MARKER_ID";

    @NonNull
    private final String packageName;

    public MarkerIntentFactory(@NonNull Context context) {
        this.packageName = context.getPackageName();
    }

    public Intent makeClearAllMarkersIntent() {
        return new Intent(ACTION_CLEAR_ALL_MARKERS).setPackage(packageName);
    }

    public Intent makeMarkAsNearbyIntent(String identifier) {
        // A null identifier is still put as the extra, and receivers read it back as null.
        return new Intent(ACTION_MARK_AS_NEARBY).setPackage(packageName).putExtra(EXTRA_MARKER_ID, identifier);
    }

    public Intent makeMarkAsUndetectedIntent(String identifier) {
        return new Intent(ACTION_MARK_AS_UNDETECTED).setPackage(packageName).putExtra(EXTRA_MARKER_ID, identifier);
    }
}
