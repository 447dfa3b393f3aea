package io.calvaza.android.manager.tourdata.converters;

import android.net.Uri;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

/**
 * Builds baseUri/calvaza-ui/inventory-assets/<converted id>. A null asset yields null. appendPath
 * encodes each segment, so a slash in the converted id stays inside one segment.
 */
public class AssetToAndroidAssetUriConverter implements Converter<Asset, Uri> {

	@NonNull
	private final Converter<String, String> idToUrlSafeConverter;
	@NonNull
	private final Uri baseUri;

	public AssetToAndroidAssetUriConverter(@NonNull Converter<String, String> idToUrlSafeConverter, @NonNull Uri baseUri) {
		this.idToUrlSafeConverter = idToUrlSafeConverter;
		this.baseUri = baseUri;
	}

	@Override
	public Uri convert(Asset input) {
		if (input == null)
			return null;

		String assetId = idToUrlSafeConverter.convert(input.getAssetId());

		return baseUri.buildUpon()
				.appendPath("calvaza-ui")
				.appendPath("inventory-assets")
				.appendPath(assetId)
				.build();
	}
}
