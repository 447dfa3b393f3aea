/*
 * Builds an AssetDefinition from one asset's JSON object: id, usages, language, sync mode, targets
 * and its file list. The file entry labelled "original" becomes the main file. The one labelled
 * "default" becomes the default file and is also kept among the transformed files, and any other
 * label goes only to the transformed files. Entries with no url get one from the manifest
 * extractor's base url plus their path. Returns null for null input, or when the id is empty, no
 * targets are found, or no original file exists.
 */
package io.calvaza.android.manifest.converters;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.ListUtils;
import io.calvaza.android.common.utils.StringUtils;
import io.calvaza.android.manifest.CalvazaManifestExtractor;
import io.calvaza.android.manifest.models.AssetDefinition;
import io.calvaza.android.manifest.models.RemoteFile;
import io.calvaza.android.manifest.models.Target;
import io.calvaza.android.manifest.models.TargetType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JsonToAssetDefinitionConverter implements Converter<JsonObject, AssetDefinition> {
    @NotNull
    private final CalvazaManifestExtractor manifestExtractor;

    @NotNull
    private final Converter<String, List<Target>> useToTargetIdsConverter;

    public JsonToAssetDefinitionConverter(@NotNull CalvazaManifestExtractor manifestExtractor,
                                          @NotNull Converter<String, List<Target>> useToTargetIdsConverter) {
        this.manifestExtractor = manifestExtractor;
        this.useToTargetIdsConverter = useToTargetIdsConverter;
    }

    /**
     * A null object, missing key or JSON null gives 0. A non-primitive value makes
     * getAsJsonPrimitive throw.
     */
    private long getLong(JsonObject jsonObject, String key) {
        final JsonElement jsonElement = jsonObject == null ? null : jsonObject.get(key);
        final JsonPrimitive jsonPrimitive = jsonElement == null || jsonElement.isJsonNull() ? null : jsonElement.getAsJsonPrimitive();

        return jsonPrimitive == null ? 0 : jsonPrimitive.getAsLong();
    }

    /**
     * Missing or JSON-null values become "", so this overload never returns null. Missing md5 and
     * mimetype values therefore arrive as empty strings.
     */
    @NotNull
    private String getString(JsonObject jsonObject, String key) {
        return getString(jsonObject, key, "");
    }

    private String getString(JsonObject jsonObject, String key, @Nullable String defaultValue) {
        final JsonElement jsonElement = jsonObject == null ? null : jsonObject.get(key);
        final JsonPrimitive jsonPrimitive = jsonElement == null || jsonElement.isJsonNull() ? null : jsonElement.getAsJsonPrimitive();

        return jsonPrimitive != null ? jsonPrimitive.getAsString() : defaultValue;
    }

    @Override
    public AssetDefinition convert(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        final List<RemoteFile> transformedFiles = new ArrayList<>();
        final String assetId = getString(jsonObject, "pid");
        final String usage = getString(jsonObject, "usages");
        // Language defaults to null rather than "", so an absent locale stays distinguishable.
        final String language = getString(jsonObject, "language", null);
        // A missing "synchronise" member gives a null object, which getString turns into an empty
        // mode string before conversion.
        final TargetType targetType = TargetType.targetTypeFrom(getString(jsonObject.getAsJsonObject("synchronise"), "defaultmode"));
        final List<Target> targets = useToTargetIdsConverter.convert(getString(jsonObject, "use"));
        // A missing "files" array gives null and the loop is skipped, which later fails the
        // main-file check.
        final JsonArray files = jsonObject.getAsJsonArray("files");
        RemoteFile mainFile = null;
        RemoteFile defaultFile = null;

        if (files != null) {
            for (JsonElement element : files) {
                // Every entry must be a JSON object; anything else makes getAsJsonObject throw.
                final JsonObject transformedFileObject = element.getAsJsonObject();
                final String label = getString(transformedFileObject, "label");
                final String path = getString(transformedFileObject, "path");
                String url = getString(transformedFileObject, "url");

                // An explicit non-empty url wins; only empty or missing urls are derived from the
                // path.
                if (StringUtils.isEmptyOrNull(url)) {
                    url = manifestExtractor.appendToBaseUrl(path);
                }

                final RemoteFile file = RemoteFile.Builder.remoteFile()
                        .withMd5(getString(transformedFileObject, "md5"))
                        .withFormat(getString(transformedFileObject, "mimetype"))
                        .withTransformation(label)
                        .withPath(path)
                        .withUrl(url)
                        .withSize(getLong(transformedFileObject, "size"))
                        .build();

                // If several entries carry the same label, the last one processed wins.
                if ("original".equals(label)) {
                    mainFile = file;
                } else if ("default".equals(label)) {
                    defaultFile = file;

                    transformedFiles.add(file);
                } else {
                    transformedFiles.add(file);
                }
            }
        }

        // Checked after the loop, so all files are still built even when the result is discarded.
        if (StringUtils.isEmptyOrNull(assetId) || ListUtils.isEmpty(targets) || mainFile == null) {
            return null;
        }

        return AssetDefinition.Builder.assetDefinition()
                .withAssetId(assetId)
                .withLocale(language)
                .withTargetType(targetType)
                .withTargetIds(targets)
                .withMainFile(mainFile)
                .withDefaultFile(defaultFile)
                .withTransformedFiles(transformedFiles)
                .withUsage(usage)
                .build();
    }
}
