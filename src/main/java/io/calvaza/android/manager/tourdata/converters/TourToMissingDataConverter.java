/*
 * Works out what a tour still needs. It gathers the assets flagged by the predicate, first from
 * the tour itself and then from the extra tours the parser yields. Each asset is counted once by
 * id, and its source size is summed. The result is packed into MissingData with the tour's local
 * metadata size.
 */
package io.calvaza.android.manager.tourdata.converters;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.manager.tourdata.models.MissingData;
import io.calvaza.android.manager.tourdata.models.server.Asset;
import io.calvaza.android.manager.tourdata.models.server.Tour;
import io.calvaza.android.manager.tourdata.providers.ItemInfoProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Func1;

public class TourToMissingDataConverter implements Converter<Tour, MissingData> {

	@NonNull
	final Func1<Asset, Boolean> isAssetDifferent;
	@NonNull
	private final ItemInfoProvider itemInfoProvider;
	@NonNull
	private final Func1<Tour, Observable<Tour>> extraAssetParser;

	public TourToMissingDataConverter(@NonNull Func1<Asset, Boolean> isAssetDifferent,
	                                  @NonNull ItemInfoProvider itemInfoProvider,
	                                  @NonNull Func1<Tour, Observable<Tour>> extraAssetParser) {
		this.isAssetDifferent = isAssetDifferent;
		this.itemInfoProvider = itemInfoProvider;
		this.extraAssetParser = extraAssetParser;
	}

	@Override
	public MissingData convert(Tour input) {
		if (input == null)
			return null;

		// Check tour.
		Set<String> checkedSet = new HashSet<>();
		List<Asset> missingAssets = new ArrayList<>();
		long assetsSize = 0;

		// Check main tour asset ids.
		for (Asset asset : input.getAssets()) {
			if (isAssetDifferent.call(asset)) {
				missingAssets.add(asset);
				checkedSet.add(asset.getId());
				assetsSize += asset.getSource().getSize();
			}
		}

		// Check assets of extra tours.
		List<Tour> extraAssets = extraAssetParser.call(input).toList().toBlocking().first();
		// toBlocking().first() above waits for the parser's observable to complete and collects
		// every extra tour into one list, so convert blocks its calling thread.
		if (ListUtils.isNotEmpty(extraAssets)) {
			for (Tour extra : extraAssets)
				for (Asset asset : extra.getAssets()) {
					// An asset with id "a" that is already missing from the main tour and is
					// listed again in an extra tour is skipped here, so its size is added only
					// once.
					if (!checkedSet.contains(asset.getId()) && isAssetDifferent.call(asset)) {
						checkedSet.add(asset.getId());
						missingAssets.add(asset);
						assetsSize += asset.getSource().getSize();
					}
				}
		}

		// The metadata size is looked up by the tour's own id.
		return MissingData.Builder.missingData()
				.withOnlyMetadata(missingAssets.isEmpty())
				.withMissingAssets(missingAssets)
				.withMissingAssetsSize(assetsSize)
				.withMetadataSize(itemInfoProvider.localUpdatedSize(input.getId()))
				.build();
	}
}
