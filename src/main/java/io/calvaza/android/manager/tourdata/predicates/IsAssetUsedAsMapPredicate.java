/*
 * apply runs one query on the calling thread for each asset, binding the asset id to map in both
 * geodata views. It reduces the single-cell result through the injected Boolean converter.
 */
package io.calvaza.android.manager.tourdata.predicates;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Predicate;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.utils.SqlUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the tour database places a node on the asset, as its MBTILES map.
 */
public class IsAssetUsedAsMapPredicate implements Predicate<Asset> {

    /**
     * ?1 is bound once and read by both EXISTS. OR over them yields a single row holding 1 or 0,
     * so a match in either view is enough.
     */
    private static final String QUERY_IS_MAP = "SELECT EXISTS (SELECT 1 FROM VIEW_GEODATA WHERE map = ?1)"
            + " OR EXISTS (SELECT 1 FROM VIEW_TRANSFORMED_GEODATA WHERE map = ?1)";

    @NotNull private final DbConnectionManager dbConnectionManager;
    @NotNull private final Converter<Cursor, Boolean> cursorToBooleanConverter;

    public IsAssetUsedAsMapPredicate(@NotNull DbConnectionManager dbConnectionManager,
                                     @NotNull Converter<Cursor, Boolean> cursorToBooleanConverter) {
        this.dbConnectionManager = dbConnectionManager;
        this.cursorToBooleanConverter = cursorToBooleanConverter;
    }

    @Override
    public boolean apply(Asset asset) {
        // Boolean.TRUE.equals turns a null from the converter into false instead of failing on
        // unboxing.
        return Boolean.TRUE.equals(dbConnectionManager.databaseExecutor()
                .execute(SqlUtils.query(QUERY_IS_MAP, SqlUtils.args(asset.getAssetId())), cursorToBooleanConverter));
    }
}
