package io.calvaza.android.manager.tourdata.resolvers.metadata;

import androidx.annotation.Nullable;

import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

/**
 * Defines the API of an metadata resolver dedicated to extracting information related
 * to somehow pertaining an {@link Asset}.
 */
public interface MetadataResolver {

    /**
     * Attempts to resolve the ratio of an {@link Asset}.
     *
     * @param asset the model being the source of the information to resolve
     *
     * @return {@link Float} containing the ratio of the specified {@link Asset},
     *          or {@code null} if it was not possible to resolve the value.
     */
    @Nullable Float resolveRatioFor(@Nullable Asset asset);

}
