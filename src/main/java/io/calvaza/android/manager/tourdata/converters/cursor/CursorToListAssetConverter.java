/*
 * Groups file rows into assets. A LinkedHashMap keyed by pid holds one builder per asset. The
 * first row of a pid supplies the asset's descriptive columns, and every row adds one file to that
 * builder. Assets are built only after the cursor is used up, so the files of one pid need not be
 * adjacent rows.
 */
package io.calvaza.android.manager.tourdata.converters.cursor;

import android.database.Cursor;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static io.calvaza.android.manager.tourdata.utils.SqlUtils.stringFor;

/**
 * Asset view rows, one per file: the rows of one pid make one asset, in the order the pids first
 * come. The "original" file is the asset's original file, the others its transformed files. An
 * http(s) uri is the file's provided URI, any other uri its path below the base URL.
 */
public class CursorToListAssetConverter implements Converter<Cursor, List<Asset>> {

    private static final String ORIGINAL = "original";

    @Override
    public List<Asset> convert(Cursor cursor) {
        final Map<String, Asset.Builder> builders = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            final String pid = stringFor(cursor, "pid");
            // LinkedHashMap accepts a null key, so rows with a NULL pid form one asset with a null
            // id.
            Asset.Builder builder = builders.get(pid);
            if (builder == null) {
                // Usage, title, subject and description come from the pid's first row; later rows'
                // values for these columns are ignored.
                builder = Asset.Builder.asset()
                        .withId(pid)
                        .withUsage(stringFor(cursor, "usage"))
                        .withTitle(stringFor(cursor, "title"))
                        .withSubject(stringFor(cursor, "subject"))
                        .withDescription(stringFor(cursor, "description"));
                builders.put(pid, builder);
            }
            final String transformation = stringFor(cursor, "transformation");
            final AssetFile file = assetFile(cursor, transformation);
            // A NULL transformation is not original, so that file joins the transformed files with
            // an empty transformation.
            if (ORIGINAL.equals(transformation)) {
                builder.withOriginalFile(file);
            } else {
                builder.withTransformedFiles(file);
            }
        }
        final List<Asset> assets = new ArrayList<>();
        for (Asset.Builder builder : builders.values()) {
            assets.add(builder.build());
        }
        return assets;
    }

    private static AssetFile assetFile(Cursor cursor, String transformation) {
        final String uri = stringFor(cursor, "uri");
        final boolean provided = uri != null && (uri.startsWith("http://") || uri.startsWith("https://"));
        final int size = cursor.getColumnIndexOrThrow("size");
        return AssetFile.Builder.assetFile()
                .withTransformation(transformation == null ? "" : transformation)
                .withMd5(nonNull(stringFor(cursor, "md5")))
                .withFormat(nonNull(stringFor(cursor, "format")))
                .withSize(cursor.isNull(size) ? 0 : cursor.getLong(size))
                .withMetadata(stringFor(cursor, "metadata"))
                .withPath(provided ? "" : nonNull(uri))
                .withProvidedUri(provided ? uri : null)
                .build();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
