/*
 * Reads the settings JSON, taking the temp copy when it exists and the main file otherwise, and
 * finds every string value that starts with the asset scheme prefix. It reports which of those
 * assets need downloading. Each referenced id is looked up in the asset inspector's definitions,
 * and an unknown id ends the stream with an error. For each known id, the local file's MD5 is
 * compared with the remote file's MD5, and a mismatch yields a SettingAsset that downloads into
 * the temp asset folder. Nothing is read until subscription, because the whole chain is built
 * inside defer.
 */
package io.calvaza.android.manifest;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.Provider;
import io.calvaza.android.manifest.models.AssetDefinition;
import io.calvaza.android.manifest.models.RemoteFile;
import io.calvaza.android.manifest.models.SettingAsset;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func0;
import rx.functions.Func1;

public class CalvazaSettingsInspector {
    private static final String SCHEME_WZASSET = "wzasset://";

    @NotNull
    private final CalvazaAssetInspector assetInspector;

    @NotNull
    private final Provider<File> settingsProvider;

    @NotNull
    private final Provider<File> settingsTempProvider;

    @NotNull
    private final Provider<File> settingsAssetFolderProvider;

    @NotNull
    private final Provider<File> settingsAssetTempFolderProvider;

    @NotNull
    private final Converter<File, String> fileToMd5Converter;

    @NotNull
    private final Converter<String, String> assetIdToFilenameConverter;

    public CalvazaSettingsInspector(@NotNull CalvazaAssetInspector assetInspector, @NotNull Provider<File> settingsProvider,
                                  @NotNull Provider<File> settingsTempProvider, @NotNull Provider<File> settingsAssetFolderProvider,
                                  @NotNull Provider<File> settingsAssetTempFolderProvider, @NotNull Converter<File, String> fileToMd5Converter,
                                  @NotNull Converter<String, String> assetIdToFilenameConverter) {
        this.assetInspector = assetInspector;
        this.settingsProvider = settingsProvider;
        this.settingsTempProvider = settingsTempProvider;
        this.settingsAssetFolderProvider = settingsAssetFolderProvider;
        this.settingsAssetTempFolderProvider = settingsAssetTempFolderProvider;
        this.fileToMd5Converter = fileToMd5Converter;
        this.assetIdToFilenameConverter = assetIdToFilenameConverter;
    }

    private void onNextFrom(@Nullable JsonElement jsonElement, @NotNull Subscriber<? super String> subscriber) {
        if (jsonElement == null) {
            return;
        }

        if (jsonElement.isJsonPrimitive()) {
            final String value = jsonElement.getAsString();

            // Numbers and booleans come back as their text, which cannot start with the prefix, so
            // they are skipped.
            if (value != null && value.startsWith(SCHEME_WZASSET)) {
                subscriber.onNext(value.substring(SCHEME_WZASSET.length()));
            }
        } else if (jsonElement.isJsonArray()) {
            for (JsonElement element : jsonElement.getAsJsonArray()) {
                onNextFrom(element, subscriber);
            }
        } else if (jsonElement.isJsonObject()) {
            for (Map.Entry<String, JsonElement> objectValues : jsonElement.getAsJsonObject().entrySet()) {
                onNextFrom(objectValues.getValue(), subscriber);
            }
        }
    }

    public Observable<SettingAsset> outOfDateAssetIds() {
        return Observable.defer(new Func0<Observable<SettingAsset>>() {
            @Override
            public Observable<SettingAsset> call() {
                // Blocks the subscribing thread until the inspector's stream completes, building a
                // map from asset id to definition. If two definitions share an id, the later one
                // replaces the earlier.
                final Map<String, AssetDefinition> assets = assetInspector.getAssets()
                        .toMap(new Func1<AssetDefinition, String>() {
                            @Override
                            public String call(AssetDefinition assetDefinition) {
                                return assetDefinition.getAssetId();
                            }
                        })
                        .toBlocking()
                        .first();

                return Observable.create(new Observable.OnSubscribe<String>() {
                    @Override
                    public void call(Subscriber<? super String> subscriber) {
                        try {
                            // Temp settings take precedence, so a pending update is checked rather
                            // than the live file.
                            final FileReader fileReader = settingsTempProvider.get().exists()
                                    ? new FileReader(settingsTempProvider.get())
                                    : new FileReader(settingsProvider.get());
                            final JsonObject settings;
                            try {
                                settings = new Gson().fromJson(new JsonReader(fileReader), JsonObject.class);
                            } finally {
                                // The reader is closed whether parsing succeeds or throws. If
                                // parsing yields null, onNextFrom emits nothing and the stream
                                // just completes.
                                IOUtils.closeQuietly(fileReader);
                            }

                            onNextFrom(settings, subscriber);
                            subscriber.onCompleted();
                        } catch (FileNotFoundException e) {
                            subscriber.onError(e);
                        }
                    }
                })
                .distinct()
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(String s) {
                        // A single unknown id errors the whole stream, so no later ids are
                        // reported.
                        if (assets.containsKey(s)) {
                            return Observable.just(s);
                        }

                        return Observable.error(new IllegalStateException("missing asset from definition: " + s));
                    }
                })
                .flatMap(new Func1<String, Observable<SettingAsset>>() {
                    @Override
                    public Observable<SettingAsset> call(String s) {
                        // The live and temp files share one converted filename and differ only by
                        // folder.
                        final File assetFile = new File(settingsAssetFolderProvider.get(), assetIdToFilenameConverter.convert(s));
                        final File assetTmpFile = new File(settingsAssetTempFolderProvider.get(), assetIdToFilenameConverter.convert(s));
                        final AssetDefinition assetDefinition = assets.get(s);
                        // The default file is preferred; the main file is used only when the
                        // definition has no default.
                        final RemoteFile remoteFile = assetDefinition.getDefaultFile() == null
                                ? assetDefinition.getMainFile()
                                : assetDefinition.getDefaultFile();

                        final String localFileMd5 = fileToMd5Converter.convert(assetFile);
                        final String remoteFileMd5 = remoteFile == null ? null : remoteFile.getMd5();

                        // Emits when a remote file exists and either its MD5 is null or it differs
                        // from the local one. For example, remote "a1" against a local null (no
                        // file) is emitted, while equal hashes give empty.
                        if (remoteFile != null && (remoteFileMd5 == null || !remoteFileMd5.equals(localFileMd5))) {
                            // The download target is the temp file, not the live asset file.
                            return Observable.just(SettingAsset.Builder.settingAsset()
                                    .withLocalFile(assetTmpFile)
                                    .withRemoteUrl(remoteFile.getUrl())
                                    .build());
                        }

                        return Observable.empty();
                    }
                });
            }
        });
    }
}
