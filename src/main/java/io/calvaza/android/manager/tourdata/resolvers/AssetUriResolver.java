package io.calvaza.android.manager.tourdata.resolvers;

import android.net.Uri;

import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import org.jetbrains.annotations.NotNull;

/**
 * Defines the API of an {@link Asset} {@link android.net.Uri} resolver.
 *
 * Implementors of this interface have the responsibility to resolve the {@link Uri} containing the location of
 * an {@link Asset} being utilized on the context provided by an {@link Usage}
 */
public interface AssetUriResolver {

    /**
     * Attempts to resolve the {@link Uri} containing the location of an {@link Asset} being utilized on the
     * context provided by the specified {@link Usage}
     *
     * @param usage the context in which the asset is being used
     * @param asset the model representing the asset to resolve
     * @return {@link Uri} containing the location of the specified asset,
     *          or {@code null} if it was not possible to resolve the location.
     */
    @Nullable Uri resolveUriFor(@NotNull Usage usage, @Nullable Asset asset);

}
