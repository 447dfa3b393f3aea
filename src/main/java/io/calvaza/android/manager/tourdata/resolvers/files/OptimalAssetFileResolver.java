/*
 * resolve returns null for a null asset before the factory is touched. Otherwise it asks the
 * factory for a converter suited to the usage and hands it to a fresh
 * AssetToOptimalAssetFileConverter, which picks the asset's file.
 */
package io.calvaza.android.manager.tourdata.resolvers.files;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.converters.assets.AssetToOptimalAssetFileConverter;
import io.calvaza.android.manager.tourdata.models.beans.Usage;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The asset's file of the first transformation that the factory prefers for the usage, else its
 * original file.
 */
public class OptimalAssetFileResolver implements AssetFileResolver {

    /**
     * Maps a usage to a converter from one string to a list of strings. It is the only thing that
     * makes results differ between usages.
     */
    @NotNull
    private final Converter<Usage, Converter<String, List<String>>> formatToTransformationFactory;

    public OptimalAssetFileResolver(@NotNull Converter<Usage, Converter<String, List<String>>> formatToTransformationFactory) {
        this.formatToTransformationFactory = formatToTransformationFactory;
    }

    @Nullable
    @Override
    public AssetFile resolve(@NotNull Usage usage, @Nullable Asset asset) {
        if (asset == null) {
            return null;
        }
        // A new converter is built on each call, so nothing is cached between assets or usages.
        return new AssetToOptimalAssetFileConverter(formatToTransformationFactory.convert(usage)).convert(asset);
    }
}
