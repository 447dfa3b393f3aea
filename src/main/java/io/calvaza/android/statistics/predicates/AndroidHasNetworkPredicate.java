/*
 * Reports whether the device has an active network that is connected or connecting, using the
 * platform connectivity service; the Void argument is ignored.
 */
package io.calvaza.android.statistics.predicates;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Predicate;

public class AndroidHasNetworkPredicate implements Predicate<Void> {

    @NonNull
    private final ConnectivityManager connectivityManager;

    public AndroidHasNetworkPredicate(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
    }

    @Override
    public boolean apply(Void dummy) {
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
