/*
 * Turns one asset definition into assets by making an asset file from each remote file that has an
 * asset id, MD5 and path. Files are grouped by asset id into asset builders, and the builders are
 * built in first-seen order. Files labelled "original" become the asset's original file, and all
 * others are passed to the builder as transformed files. Every file of one definition shares that
 * definition's asset id, so the list holds one asset, or none when every file is skipped.
 */
package com.bratero.android.core.converters;

import io.calvaza.android.common.Converter;
import io.calvaza.android.manager.tourdata.models.beans.assets.Asset;
import io.calvaza.android.manager.tourdata.models.beans.assets.AssetFile;
import io.calvaza.android.manifest.models.AssetDefinition;
import io.calvaza.android.manifest.models.RemoteFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetDefinitionToAssetConverter implements Converter<AssetDefinition, List<Asset>> {

    //region Constants
    private static final String TAG = AssetDefinitionToAssetConverter.class.getSimpleName();
    //endregion

    @Override
    public List<Asset> convert(AssetDefinition assetDefinition) {
        final Map<String, Asset.Builder> assetMap = new HashMap<>();
        final List<String> assetKeyList = new ArrayList<>();
        final List<RemoteFile> remoteFiles = assetDefinition.getTransformedFiles();
        // The main file is appended after the transformed files, so it is processed last.
        remoteFiles.add(assetDefinition.getMainFile());
        for (final RemoteFile remoteFile : remoteFiles) {
            final long size = remoteFile.getSize();
            final String usage = assetDefinition.getUsage();
            final String assetId = assetDefinition.getAssetId();
            final String format = remoteFile.getFormat();
            final String md5 = remoteFile.getMd5();
            final String path = remoteFile.getPath();
            final String transformation = remoteFile.getLabel();
            String providedUri = remoteFile.getUrl();
            // Only http and https URLs are kept. Any other scheme or a relative path becomes a
            // null provided URI, and a null URL stays null.
            if (providedUri != null && !providedUri.startsWith("http://") && !providedUri.startsWith("https://")) {
                // Dropping non-http url
                providedUri = null;
            }
            // A file missing its asset id, MD5 or path is skipped without ending the loop. If all
            // files are skipped, the result is an empty list.
            if (assetId == null || md5 == null || path == null) {
                // Skipping bad asset
                continue;
            }
            // Title, subject and description are left null for every asset built here.
            String title = null;
            String subject = null;
            String description = null;
            // The key is the asset id with a trailing dash, so "a12" gives "a12-". The key list
            // beside the map keeps first-seen order, because HashMap iteration has no order.
            final String assetKey = assetId.concat("-");
            if (!assetMap.containsKey(assetKey)) {
                assetKeyList.add(assetKey);
                assetMap.put(
                        assetKey,
                        Asset.Builder.asset()
                                .withId(assetId)
                                .withTitle(title)
                                .withSubject(subject)
                                .withDescription(description)
                                .withUsage(usage)
                );
            }
            final AssetFile assetFile = AssetFile.Builder.assetFile()
                    .withFormat(format)
                    .withMd5(md5)
                    .withPath(path)
                    .withProvidedUri(providedUri)
                    .withSize(size)
                    .withTransformation(transformation)
                    .withMetadata(null)
                    .build();
            final String originalTransformation = "original";
            if (originalTransformation.equals(assetFile.getTransformation())) {
                assetMap.get(assetKey).withOriginalFile(assetFile);
            } else {
                assetMap.get(assetKey).withTransformedFiles(assetFile);
            }
        }
        // Builders are built only after the loop, so each asset holds all of its attached files.
        final List<Asset> assetList = new ArrayList<>();
        for (final String assetKey : assetKeyList) {
            assetList.add(assetMap.get(assetKey).build());
        }
        return assetList;
    }
}
