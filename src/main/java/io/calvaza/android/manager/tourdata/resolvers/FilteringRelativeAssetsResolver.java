/*
 * Narrows the asset lists produced by an inner resolver to the assets accepted by a predicate,
 * both for the whole inventory and for a single tour. Each emitted list is flattened into single
 * assets, filtered, and gathered back into one list.
 */
package io.calvaza.android.manager.tourdata.resolvers;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manager.tourdata.injectors.rx.FuncInjector;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.predicates.IsAssetUsedAsMapPredicate;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Observable;

/**
 * Implementation of an {@link RelativeAssetsResolver} that keeps only those assets of an
 * inner resolver matching the provided predicate.
 */
public class FilteringRelativeAssetsResolver implements RelativeAssetsResolver {

    @NotNull private final RelativeAssetsResolver innerResolver;

    /**
     * Applied to every asset of every list the inner resolver emits.
     */
    @NotNull private final Predicate<Asset> assetPredicate;

    public FilteringRelativeAssetsResolver(@NotNull RelativeAssetsResolver innerResolver,
                                           @NotNull IsAssetUsedAsMapPredicate assetPredicate) {
        this.innerResolver = innerResolver;
        this.assetPredicate = assetPredicate;
    }

    @Override @NonNull
    public Observable<List<Asset>> inventoryAssets() {
        // toList emits a single list once the inner stream completes, so several lists from the
        // inner resolver are merged into one, and when nothing passes an empty list is still
        // emitted.
        return innerResolver.inventoryAssets()
                .concatMap(FuncInjector.<Asset>split())
                .filter(FuncInjector.fromPredicate(assetPredicate))
                .toList();
    }

    @Override @NonNull
    public Observable<List<Asset>> tourAssetsFor(@NonNull final String tourId) {
        return innerResolver.tourAssetsFor(tourId)
                .concatMap(FuncInjector.<Asset>split())
                .filter(FuncInjector.fromPredicate(assetPredicate))
                .toList();
    }
}
