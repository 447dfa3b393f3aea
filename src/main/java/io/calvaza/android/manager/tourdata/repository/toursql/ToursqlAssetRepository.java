/*
 * Reads assets from two database views, one keyed by asset pid and one by the item an asset is
 * related to. The injected converter always returns a list. assetById keeps only its first
 * element, while assetByRelation emits the whole list. Both queries are deferred, so they run on
 * subscription and again for each subscription.
 */
package io.calvaza.android.manager.tourdata.repository.toursql;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.repository.AssetRepository;
import io.calvaza.android.manager.tourdata.utils.SqlUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.Single;
import rx.functions.Func0;

public class ToursqlAssetRepository implements AssetRepository {

    private static final String QUERY_ASSET_BY_ID = "SELECT * FROM VIEW_TRANSFORMED_ASSET WHERE pid = ?";
    /**
     * usage and locale go through LIKE, so "%" and "_" in them act as wildcards. Rows with no
     * language match any locale; for locale "de", both "de" rows and language-less rows return.
     */
    private static final String QUERY_ASSET_BY_RELATION = "SELECT * FROM VIEW_RELATED_TRANSFORMED_ASSET WHERE related_pid = ? AND usage LIKE ? AND (language LIKE ? OR language IS NULL)";

    @NotNull
    private final DbConnectionManager dbConnectionManager;

    @NotNull
    private final Converter<Cursor, List<Asset>> cursorToListAssetConverter;

    public ToursqlAssetRepository(@NotNull DbConnectionManager dbConnectionManager,
                                  @NotNull Converter<Cursor, List<Asset>> cursorToListAssetConverter) {
        this.dbConnectionManager = dbConnectionManager;
        this.cursorToListAssetConverter = cursorToListAssetConverter;
    }

    /**
     * Passes the query and its args separately to the executor from dbConnectionManager, which
     * applies the list converter to the cursor.
     */
    private <E> E execute(@NotNull final String query, @NotNull final String[] args, final Converter<Cursor, E> cursorConverter) {
        return dbConnectionManager.databaseExecutor().execute(SqlUtils.query(query, args), cursorConverter);
    }

    @NotNull
    @Override
    public Single<Asset> assetById(@NotNull final String assetId) {
        return Single.defer(new Func0<Single<Asset>>() {
            @Override
            public Single<Asset> call() {
                // Starts as null so that an empty or null list emits null rather than throwing.
                Asset result = null;
                final List<Asset> l = execute(QUERY_ASSET_BY_ID, SqlUtils.args(assetId), cursorToListAssetConverter);
                // With zero rows null is emitted; with three rows only the first, in the view's
                // order, is kept.
                if(ListUtils.isNotEmpty(l)) {
                    result = l.get(0);
                }
                return Single.just(result);
            }
        });
    }

    @NotNull
    @Override
    public Single<List<Asset>> assetByRelation(@NotNull final String relatedId, @NotNull final String usage, @NotNull final String locale) {
        return Single.defer(new Func0<Single<List<Asset>>>() {
            @Override
            public Single<List<Asset>> call() {
                // Emits the converter's list as is, so an empty list means no related assets
                // matched.
                final List<Asset> result = execute(QUERY_ASSET_BY_RELATION, SqlUtils.args(relatedId, usage, locale), cursorToListAssetConverter);
                return Single.just(result);
            }
        });
    }
}
