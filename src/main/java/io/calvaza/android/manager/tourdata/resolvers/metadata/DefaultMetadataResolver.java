package io.calvaza.android.manager.tourdata.resolvers.metadata;

import androidx.annotation.Nullable;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of an {@link MetadataResolver} giving preference to the original {@link AssetFile}
 * of an {@link Asset} falling back to the transformed asset file called "default".
 */
public class DefaultMetadataResolver implements MetadataResolver {

    @NotNull private final Converter<AssetFile, Float> assetFileToRatioConverter;

    public DefaultMetadataResolver(@NotNull Converter<AssetFile, Float> assetFileToRatioConverter) {
        this.assetFileToRatioConverter = assetFileToRatioConverter;
    }

    @Override @Nullable
    public Float resolveRatioFor(@Nullable Asset asset) {
        if (asset == null)
            return null;

        // The original file's ratio wins whenever the converter yields one.
        Float ratio = assetFileToRatioConverter.convert(asset.getOriginalFile());
        if (ratio != null)
            return ratio;

        // Only the first transformed file named "default" is consulted; if its ratio is null, null
        // is returned without checking further files.
        for (AssetFile file : asset.getTransformedFiles())
            if (file.getTransformation().equals("default"))
                return assetFileToRatioConverter.convert(file);

        return null;
    }
}
