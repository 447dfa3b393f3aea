package io.calvaza.android.manager.tourdata.rx.func;

import androidx.annotation.NonNull;

import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import rx.functions.Func1;

/**
 * Reactive function that evaluates whether the provided {@link Asset} from the server is equal
 * to the local one or not.
 */
public class IfAssetDifferentFunc1 implements Func1<Asset, Boolean> {

    @NonNull private final ItemInfoProvider itemInfoProvider;

    @NonNull private final String tourId;

    public IfAssetDifferentFunc1(@NonNull ItemInfoProvider itemInfoProvider, @NonNull String tourId) {
        this.itemInfoProvider = itemInfoProvider;
        this.tourId = tourId;
    }

    @Override
    public Boolean call(Asset asset) {
        // Assets without a source are never treated as different. With a source, a missing local
        // checksum counts as different, so assets never stored locally are treated as changed.
        if (asset.hasSource()) {
            String localMd5 = itemInfoProvider.localAssetMd5(tourId, asset.getSource().getUri());
            return localMd5 == null || !localMd5.equals(asset.getSource().getMd5());
        }

        return false;
    }
}
