/*
 * Maps a tour-set flag and an item id to a non-null remote item of some AssetDecorated model.
 */
package io.calvaza.android.manager.tourdata.service;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.models.server.AssetDecorated;

public interface RemoteItemProvider {

    @NonNull
    RemoteItem<? extends AssetDecorated> get(boolean isTourSet, String itemId);
}
