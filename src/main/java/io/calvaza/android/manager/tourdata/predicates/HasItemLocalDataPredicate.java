/*
 * Tests an item id by asking ItemInfoProvider for its local path and checking that a file or
 * directory exists there.
 */
package io.calvaza.android.manager.tourdata.predicates;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.io.File;

/**
 * Predicate that checks whether local data exists for an item.
 */
public class HasItemLocalDataPredicate implements Predicate<String> {

    @NonNull private final ItemInfoProvider itemInfoProvider;

    public HasItemLocalDataPredicate(@NonNull ItemInfoProvider itemInfoProvider){
        this.itemInfoProvider = itemInfoProvider;
    }

    @Override
    public boolean apply(@Nullable String itemId) {
        // A null id short-circuits to false before the provider is asked for a path.
        return itemId != null && new File(itemInfoProvider.localPath(itemId)).exists();
    }
}
