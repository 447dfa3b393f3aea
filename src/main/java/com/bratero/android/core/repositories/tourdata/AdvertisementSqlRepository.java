/*
 * Loads the single advertisement for the current locale from the local tour database and fills in
 * its image. getAd runs the advertisement query first. For a non-null result it then looks up the
 * assets related to that pid and rebuilds the advertisement, using the first asset's original file
 * URI as the image. Both queries go through the same database executor, and each one turns its
 * cursor into objects with its own converter.
 */
package com.bratero.android.core.repositories.tourdata;

import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.tourdata.Advertisement;
import com.bratero.android.core.repositories.locale.LocaleRepository;
import com.bratero.android.utils.CollectionUtils;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.converters.cursor.CursorToListAssetConverter;
import io.calvaza.android.manager.tourdata.database.DbConnectionManager;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;

import java.util.List;

import rx.Observable;

public final class AdvertisementSqlRepository implements AdvertisementRepository {

    /**
     * Matches tour rows tagged as advertisement whose Dublin Core row is in the single bound
     * language, and that one parameter is filled with the safe locale.
     */
    private static final String ADVERTISEMENT_QUERY =
            "SELECT VIEW_TOUR.* FROM VIEW_TOUR JOIN DUBLIN_CORE ON VIEW_TOUR.pid = DUBLIN_CORE.pid AND DUBLIN_CORE.language = ?" +
                    "WHERE tags = \"advertisement\"";

    @NonNull
    private final DbConnectionManager dbConnectionManager;

    @NonNull
    private final LocaleRepository localeRepository;

    @NonNull
    private final Converter<Cursor, Advertisement> cursorToAdvertisementConverter;

    /**
     * Built here rather than injected; it turns the related-asset cursor into a list of assets.
     */
    @NonNull
    private final Converter<Cursor, List<Asset>> cursorToListAssetConverter = new CursorToListAssetConverter();

    public AdvertisementSqlRepository(@NonNull final DbConnectionManager dbConnectionManager,
                                      @NonNull final LocaleRepository localeRepository,
                                      @NonNull final Converter<Cursor, Advertisement> cursorToAdvertisementConverter) {

        this.dbConnectionManager = dbConnectionManager;
        this.localeRepository = localeRepository;
        this.cursorToAdvertisementConverter = cursorToAdvertisementConverter;
    }

    /**
     * Returns assets related to relatedId whose usage and language match the given LIKE patterns;
     * rows with no language are kept as well, so language-neutral assets also qualify.
     */
    private List<Asset> assetByRelation(@NonNull final String relatedId, @NonNull final String usage, @NonNull final String languages) {

        return dbConnectionManager.databaseExecutor()
            .execute(database -> {

                final String query = "SELECT * FROM VIEW_RELATED_TRANSFORMED_ASSET WHERE related_pid = ?"
                        + " AND usage LIKE ?"
                        + " AND (language LIKE ?"
                        + " OR language IS NULL)";
                return database.rawQuery(query, new String[]{relatedId, usage, languages});
            }, cursorToListAssetConverter);
    }


    @Override
    public Observable<Advertisement> getAd() {

        // The advertisement query runs as soon as getAd is called, not on subscription, because
        // its result is the argument to Observable.just.
        return Observable.just(dbConnectionManager.databaseExecutor()
                .execute(database -> database.rawQuery(ADVERTISEMENT_QUERY, new String[]{localeRepository.getSafeLocale()}), cursorToAdvertisementConverter))
                .map(advertisement -> {
                    // A null advertisement passes through as a null item instead of triggering the
                    // asset lookup.
                    if(advertisement ==null) return null;
                    // The pattern %/% keeps only assets whose usage contains a slash.
                    List<Asset> assets = assetByRelation(advertisement.getPid(), "%/%", localeRepository.getSafeLocale());
                    // The image is the original file URI of the first matching asset, or null when none matches.
                    return  Advertisement.Builder.advertisement()
                            .withPid(advertisement.getPid())
                            .withTitle(advertisement.getTitle())
                            .withLink(advertisement.getLink())
                            .withImage(CollectionUtils.firstItemOrNull(assets) == null ? null : CollectionUtils.firstItemOrNull(assets).getOriginalFile().getProvidedUri())
                            .build();
        });

    }
}
