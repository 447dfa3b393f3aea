/*
 * Wraps asset extraction and HTTP downloads as RxJava 1 Completables. Each factory uses
 * Completable.defer, so nothing runs until subscription, and every subscription repeats the work
 * and queries its provider again. An IOException becomes an error signal instead of being thrown,
 * and success completes. The folder variants walk the asset tree through the private recursive
 * helper. The Missing variants skip all work when the target path already exists.
 */
package io.calvaza.android.manifest.injectors;

import android.content.res.AssetManager;

import io.calvaza.android.common.Provider;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jetbrains.annotations.NotNull;

import rx.Completable;
import rx.functions.Func0;

public class RxCompletableInjectors {

    /**
     * Copies one asset to the provided file. commons-io creates any missing parent folders and
     * overwrites an existing file.
     */
    public static Completable extractFileFromAssetCompletable(final @NotNull Provider<File> fileProvider, final @NotNull String assetPath, final @NotNull AssetManager assetManager) {
            return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                File file = fileProvider.get();
                try {
                    FileUtils.copyInputStreamToFile(assetManager.open(assetPath), file);
                } catch (IOException e) {
                    return Completable.error(e);
                }

                return Completable.complete();
            }
        });
    }
    public static Completable extractFolderFromAssetCompletable(final @NotNull Provider<File> folderProvider, final @NotNull String assetFolderPath, final @NotNull AssetManager assetManager) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {

                File file = folderProvider.get();
                try {
                    // Starting with an empty relative path places the asset folder's children
                    // directly inside the target folder.
                    extractFromAsset(assetManager, assetFolderPath, "", file);
                } catch (IOException e) {
                    return Completable.error(e);
                }

                return Completable.complete();
            }
        });
    }


    /**
     * Treats a path whose listing is empty as a file and copies it; otherwise it recurses into
     * every entry. Each level appends the entry name and a slash to relativePath. So asset
     * conf/sub/a.json under folder conf is written to destination/sub/a.json/, which java.io.File
     * resolves as destination/sub/a.json.
     */
    private static void extractFromAsset(final @NotNull AssetManager assetManager, final @NotNull String assetFolderPath, final @NotNull String relativePath, final @NotNull File destinationFolderPath) throws IOException {

        String[] list = assetManager.list(assetFolderPath);

        if (list.length == 0) {
            File file = new File(destinationFolderPath, relativePath);
            FileUtils.copyInputStreamToFile(assetManager.open(assetFolderPath), file);
        } else {
            for (String s : list) {
                extractFromAsset(assetManager, assetFolderPath + "/" + s, relativePath + s + "/", destinationFolderPath);
            }
        }
    }


    public static Completable extractMissingFileFromAssetCompletable(final @NotNull Provider<File> fileProvider, final @NotNull String assetPath, final @NotNull AssetManager assetManager) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                File file = fileProvider.get();
                // Only existence is checked, so a file already at this path is kept as it is,
                // whatever its content.
                if (!file.exists()) {
                    try {
                        FileUtils.copyInputStreamToFile(assetManager.open(assetPath), file);
                    } catch (IOException e) {
                        return Completable.error(e);
                    }
                }

                return Completable.complete();

            }
        });
    }

    public static Completable extractMissingFolderFromAssetCompletable(final @NotNull Provider<File> folderProvider, final @NotNull String assetFolderPath, final @NotNull AssetManager assetManager) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {

                File file = folderProvider.get();
                // Any existing folder, even an empty one, counts as done; its contents are not
                // compared with the assets.
                if (!file.exists()) {
                    try {
                        extractFromAsset(assetManager, assetFolderPath, "", file);
                    } catch (IOException e) {
                        return Completable.error(e);
                    }
                }

                return Completable.complete();
            }
        });
    }





    public static Completable fileReplacerCompletable(final @NotNull OkHttpClient okHttpClient, final @NotNull String url,final @NotNull File destination) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                try {
                    // execute blocks the subscribing thread, so on Android this must be subscribed
                    // off the main thread.
                    Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        // Deletion happens only after a 2xx status, so an error response keeps the
                        // old file. Once copying starts, the old content is already gone.
                        FileUtils.deleteQuietly(destination);
                        try (ResponseBody body = response.body();
                             OutputStream out = FileUtils.openOutputStream(destination)) {
                            IOUtils.copy(body.byteStream(), out);
                        }
                        return Completable.complete();
                    } else {
                        // A non-2xx reply becomes an IOException carrying the status code and
                        // message, for example 404 Not Found.
                        return Completable.error(new IOException("cannot update file from server. got "+response.code()+" "+response.message()));
                    }
                } catch (IOException e) {
                    return Completable.error(e);
                }
            }
        });
    }


    /**
     * Same download as fileReplacerCompletable, but the target is resolved through the provider at
     * subscription time.
     */
    public static Completable fileUpdaterCompletable(final @NotNull OkHttpClient okHttpClient, final @NotNull String url,final @NotNull Provider<File> targetProvider) {
        return Completable.defer(new Func0<Completable>() {
            @Override
            public Completable call() {
                try {
                    Response response = okHttpClient.newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        // The provider is asked here and again when opening the stream, so it must
                        // return the same file on both calls.
                        FileUtils.deleteQuietly(targetProvider.get());
                        try (ResponseBody body = response.body();
                             OutputStream out = FileUtils.openOutputStream(targetProvider.get())) {
                            IOUtils.copy(body.byteStream(), out);
                        }
                        return Completable.complete();
                    } else {
                        return Completable.error(new IOException("cannot update file from server. got "+response.code()+" "+response.message()));
                    }
                } catch (IOException e) {
                    return Completable.error(e);
                }
            }
        });
    }


}
