/*
 * Works out what a tour set still needs. Each asset flagged by the injected predicate is collected
 * and its source size is summed. The result is packed into MissingData together with the locally
 * updated metadata size for the set id given at construction.
 */
package io.calvaza.android.manager.tourdata.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.TourSet;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class TourSetToMissingDataConverter implements Converter<TourSet, MissingData> {

	@NonNull
	private final String tourSetId;
	@NonNull
	private final Func1<Asset, Boolean> isAssetDifferent;
	@NonNull
	private final ItemInfoProvider itemInfoProvider;

	public TourSetToMissingDataConverter(@NonNull String tourSetId,
	                                     @NonNull Func1<Asset, Boolean> isAssetDifferent,
	                                     @NonNull ItemInfoProvider itemInfoProvider) {
		this.tourSetId = tourSetId;
		this.isAssetDifferent = isAssetDifferent;
		this.itemInfoProvider = itemInfoProvider;
	}

	@Override
	public MissingData convert(TourSet input) {
		if (input == null)
			return null;

		List<Asset> missingAssets = new ArrayList<>();
		// Kept as a long so that totals above the int range still add up.
		long assetsSize = 0;

		for (Asset asset : input.getAssets()) {
			if (isAssetDifferent.call(asset)) {
				missingAssets.add(asset);
				assetsSize += asset.getSource().getSize();
			}
		}

		// If no asset is flagged, the list is empty and the size is 0, so only metadata is marked
		// as needed.
		return MissingData.Builder.missingData()
				.withOnlyMetadata(missingAssets.isEmpty())
				.withMissingAssets(missingAssets)
				.withMissingAssetsSize(assetsSize)
				.withMetadataSize(itemInfoProvider.localUpdatedSize(tourSetId))
				.build();
	}
}
