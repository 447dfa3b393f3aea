/*
 * Reads asset records from the local tour database and emits them as RxJava observables. Each
 * public method picks a fixed SQL query and a cursor converter and hands both to dbQuery. dbQuery
 * runs the query on the connection manager's executor only when subscribed and emits the converted
 * result once. Single-asset lookups flatten the converted list and keep its first element, while
 * list and menu lookups emit the converted value as it is. The base URL provider is passed to
 * every converter.
 */
package com.bratero.android.core.repositories.tourdata;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bratero.android.core.converters.CursorToAssetDataFullListConverter;
import com.bratero.android.core.converters.CursorToAssetDataListConverter;
import com.bratero.android.core.converters.CursorToRestaurantMenuConverter;
import com.bratero.android.core.data.tourdata.AssetData;
import com.bratero.android.core.data.tourdata.RestaurantMenu;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.utils.log.Logger;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;

import java.util.List;

import rx.Observable;

public class AssetDataRepository implements CalvazaAssetRepository {

    private static final String TAG = AssetDataRepository.class.getSimpleName();

    /**
     * Unites the asset with pid ?1, labelled with a fixed language, and the assets related to it
     * in language ?2. Numbered parameters let ?1 be used in both halves, and UNION drops identical
     * rows.
     */
    private static final String QUERY_ASSETS =
            "SELECT asset.pid,  " +
                    "asset.uri,  " +
                    "asset.title,  " +
                    "'fr_FR' AS language  " +
                    "FROM VIEW_ASSET asset  " +
                    "WHERE asset.pid = ?1  " +
                    "UNION  " +
                    "SELECT asset.pid,  " +
                    "asset.uri, " +
                    "asset.title,  " +
                    "relatedAsset.language  " +
                    "FROM VIEW_RELATED_ASSET relatedAsset  " +
                    "INNER JOIN VIEW_ASSET asset ON asset.pid = relatedAsset.pid and relatedAsset.language = ?2 " +
                    "WHERE relatedAsset.related_pid = ?1";

    /**
     * Collects the original-transformation assets of every sub-POI under parent ?1, ordered by
     * usage.
     */
    private final static String QUERY_MENU = "SELECT asset.pid AS pid, " +
            " asset.uri AS uri " +
            " FROM " +
            " VIEW_SUB_POI subPoi, " +
            " VIEW_RELATED_TRANSFORMED_ASSET asset " +
            " WHERE " +
            " subPoi.parent_pid=?1 " +
            " AND asset.related_pid = subPoi.pid " +
            " AND asset.transformation = 'original' " +
            " ORDER BY asset.usage";

    /**
     * Selects the assets linked to ?1 through the PDF document relation, with a fixed language
     * label.
     */
    private final static String QUERY_PDF = "SELECT asset.pid AS pid, " +
            " asset.uri AS uri, " +
            " 'fr_FR' AS language, " +
            " asset.title AS title " +
            " FROM " +
            " VIEW_RELATED_ASSET asset " +
            " WHERE " +
            " asset.related_pid=?1 " +
            " AND asset.relation = 'relationForSetDocumentPDF'";

    /**
     * Lists the default-transformation assets related to ?1, ordered by usage; the WHERE clause
     * refers to the column aliases, which SQLite accepts.
     */
    private static final String QUERY_ASSETS_BY_POI =
            "SELECT poiAsset.pid as pid," +
                    " poiAsset.description as description," +
                    " poiAsset.title as title," +
                    " poiAsset.subject as subject," +
                    " poiAsset.uri AS uri," +
                    " poiAsset.transformation AS assetTransformation," +
                    " poiAsset.relation AS assetRelation," +
                    " poiAsset.usage AS assetUsage" +
                    " FROM VIEW_RELATED_TRANSFORMED_ASSET as poiAsset" +
                    " WHERE poiAsset.related_pid = ?1" +
                    " AND assetTransformation = 'default'" +
                    " order by assetUsage ";

    @NonNull
    private final DbConnectionManager dbConnectionManager;
    @NonNull
    private final LocaleRepository localeRepository;
    @NonNull
    private final Provider<String> baseUrlProvider;

    public AssetDataRepository(@NonNull final DbConnectionManager dbConnectionManager,
                               @NonNull final LocaleRepository localeRepository,
                               @NonNull final Provider<String> baseUrlProvider) {
        this.dbConnectionManager = dbConnectionManager;
        this.localeRepository = localeRepository;
        this.baseUrlProvider = baseUrlProvider;
    }

    /**
     * Wraps one query in a cold Observable, so each subscription runs the query again, emits
     * exactly one converted result and completes. Any exception from the query or the converter is
     * sent to onError instead of being thrown.
     */
    private <T> Observable<T> dbQuery(final String query, final String[] params, final Converter<Cursor, T> converter) {
        Logger.log(Logger.Level.VERBOSE, TAG, "dbQuery " + query);
        return Observable.create(subscriber -> {
            try {
                final T result = dbConnectionManager.databaseExecutor()
                        .execute(database -> database.rawQuery(query, params), converter);
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    @Override
    public Observable<AssetData> getAsset(String assetId) {
        Logger.log(Logger.Level.DEBUG, TAG, "getAsset " + assetId);
        // first() ends with an error when the converted list is empty, so a missing asset reaches
        // subscribers as onError rather than as an empty stream.
        return dbQuery(QUERY_ASSETS, new String[]{assetId, localeRepository.getSafeLocale()}, new CursorToAssetDataListConverter(baseUrlProvider))
                .flatMapIterable(assetData -> assetData)
                .first();
    }

    @Override
    public Observable<List<AssetData>> getAssetListFromPoi(String id) {
        Logger.log(Logger.Level.DEBUG, TAG, "getAsset " + id);
        return dbQuery(QUERY_ASSETS_BY_POI, new String[]{id},new CursorToAssetDataFullListConverter(baseUrlProvider));
    }

    @Override
    public Observable<RestaurantMenu> getRestaurantMenu(String asset) {
        Logger.log(Logger.Level.DEBUG, TAG, "getRestaurantMenu " + asset);
        // The menu converter receives every sub-POI asset row, ordered by usage, and builds one
        // menu from them.
        return dbQuery(QUERY_MENU, new String[]{asset}, new CursorToRestaurantMenuConverter(baseUrlProvider));
    }

    @Override
    public Observable<AssetData> getSpectaclePDF(String id) {
        Logger.log(Logger.Level.DEBUG, TAG, "getRestaurantMenu " + id);
        // Only the first PDF linked to the id is emitted; if none is linked, the stream ends in
        // the same error as getAsset.
        return dbQuery(QUERY_PDF, new String[]{id}, new CursorToAssetDataListConverter(baseUrlProvider))
                .flatMapIterable(data -> data)
                .first();
    }
}
