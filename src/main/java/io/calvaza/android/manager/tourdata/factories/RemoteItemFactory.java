/*
 * Creates a remote item for an id, typed by the asset-decorated model it carries.
 */
package io.calvaza.android.manager.tourdata.factories;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.RemoteItem;
import io.calvaza.android.manager.tourdata.models.server.AssetDecorated;

public interface RemoteItemFactory<E extends AssetDecorated> {

    @NonNull
    RemoteItem<E> create(@NonNull String id);
}
