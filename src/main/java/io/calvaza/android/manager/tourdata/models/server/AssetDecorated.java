/*
 * Lets server models expose their asset list, which must never be null.
 */
package io.calvaza.android.manager.tourdata.models.server;

import androidx.annotation.NonNull;

import java.util.List;

public interface AssetDecorated {
    @NonNull
    List<io.calvaza.android.manager.tourdata.models.server.Asset> getAssets();
}
