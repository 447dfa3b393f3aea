/*
 * Picks the file to use for an asset. The original file's format is mapped to an ordered list of
 * preferred transformation names, and the first name matching a transformed file wins. If nothing
 * matches, the original file is returned.
 */
package io.calvaza.android.manager.tourdata.converters.assets;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import java.util.List;

public class AssetToOptimalAssetFileConverter implements Converter<Asset, AssetFile> {

	@NonNull
	private final Converter<String, List<String>> formatToOptimalTransformationsConverter;

	public AssetToOptimalAssetFileConverter(@NonNull Converter<String, List<String>> formatToOptimalTransformationsConverter) {
		this.formatToOptimalTransformationsConverter = formatToOptimalTransformationsConverter;
	}

	@Override
	public AssetFile convert(Asset input) {
		// The input and its original file are dereferenced without null checks, so both must be
		// non-null.
		AssetFile originalFile = input.getOriginalFile();
		String format = originalFile.getFormat();
		List<String> optimalTransformations = formatToOptimalTransformationsConverter.convert(format);

		// Preferences drive the outer loop, so order follows them. With preferences [x, y] and
		// transformed files stored as y then x, x's file is returned because x is tried first
		// against every file.
		for (String optimalTransform : optimalTransformations)
			for (AssetFile transform : input.getTransformedFiles())
				if (optimalTransform.equals(transform.getTransformation()))
					return transform;

		return originalFile;
	}
}
