/*
 * Supplies asset lists to the tour data manager from the Calvaza asset inspector. Each
 * AssetDefinition it emits is turned into a list of Assets by a converter. Inventory assets come
 * from the inspector's full asset stream, filtered by the inventory predicate and reduced to one
 * definition per asset id. Tour assets for a node are looked up by that node id together with the
 * locale the node repository reports for it. The node repository is taken from the provider on
 * each tour lookup, not at construction.
 */
package com.bratero.android.core.updaters;

import androidx.annotation.NonNull;

import com.bratero.android.core.converters.AssetDefinitionToAssetConverter;

import io.calvaza.android.common.Predicate;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manager.tourdata.RelativeAssetsResolver;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.repository.NodeRepository;
import io.calvaza.android.manifest.CalvazaAssetInspector;
import io.calvaza.android.manifest.models.AssetDefinition;

import java.util.List;

import rx.Observable;

public class FilteringRelativeAssetsResolver implements RelativeAssetsResolver
{
	@NonNull
	private final CalvazaAssetInspector assetInspector;

	@NonNull
	private final Provider<NodeRepository> nodeRepositoryProvider;

	@NonNull
	private Predicate<AssetDefinition> inventoryAssetsPredicate;

	@NonNull
	private Predicate<AssetDefinition> tourAssetsPredicate;

	public FilteringRelativeAssetsResolver(
			@NonNull CalvazaAssetInspector assetInspector,
			@NonNull Provider<NodeRepository> nodeRepositoryProvider,
			@NonNull Predicate<AssetDefinition> inventoryAssetsPredicate,
			@NonNull Predicate<AssetDefinition> tourAssetsPredicate)
	{
		this.assetInspector = assetInspector;
		this.nodeRepositoryProvider = nodeRepositoryProvider;
		this.inventoryAssetsPredicate = inventoryAssetsPredicate;
		this.tourAssetsPredicate = tourAssetsPredicate;
	}

	@Override
	@NonNull
	public Observable<List<Asset>> inventoryAssets()
	{
		// Filtering runs before distinct, so only definitions that pass the predicate are compared
		// by asset id. The first definition seen for an id is kept and later ones with the same id
		// are dropped.
		return assetInspector.getAssets()
				.filter(this::matchesInventory)
				.distinct(AssetDefinition::getAssetId)
				.map(definition -> new AssetDefinitionToAssetConverter().convert(definition));
	}

	@Override
	@NonNull
	public Observable<List<Asset>> tourAssetsFor(@NonNull String nodeId)
	{
		// The node's locale is resolved first and then passed as the language for the asset query.
		// If no locale is emitted, the result completes without emitting any list.
		return nodeRepositoryProvider.get()
				.localeForNode(nodeId)
				.flatMapObservable(language -> assetsByIdAndLang(nodeId, language))
				.switchIfEmpty(Observable.empty());
	}

	private Observable<List<Asset>> assetsByIdAndLang(String nodeIdOrLocaleId, String language)
	{
		// A new converter is created for each emitted definition, so no converter state carries
		// over between definitions.
		return assetInspector.getAssetsByIdAndLang(nodeIdOrLocaleId, language).map(definition -> new AssetDefinitionToAssetConverter().convert(definition));
	}

	private Boolean matchesInventory(AssetDefinition inventory)
	{
		return inventoryAssetsPredicate.apply(inventory);
	}
}
