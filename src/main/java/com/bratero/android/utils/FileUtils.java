/*
 * Downloads and unzips files and hands each outcome to an Rx SingleSubscriber. The download runs
 * through OkHttp's asynchronous queue and ends in onSuccess with the written file, or in onError.
 * Unzipping, from a file or from a copy of an asset, runs on the calling thread: it extracts every
 * file entry into the destination folder and then deletes the archive. The Single factories defer
 * all this work until something subscribes.
 */
package com.bratero.android.utils;

import android.content.res.AssetManager;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.bratero.android.core.api.BaseApi;
import com.bratero.android.utils.log.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import rx.Single;
import rx.SingleSubscriber;

public class FileUtils {

    /**
     * Returns at once, and the result reaches the subscriber later on an OkHttp callback thread.
     */
    public static void startDownload(String url, File destination, SingleSubscriber singleSubscriber) {
        doDownload(url, destination, singleSubscriber);
    }

    public static void startUnzip(
        File destinationFolder,
        File zipFile,
        SingleSubscriber singleSubscriber
    ) {
        doUnzip(destinationFolder, zipFile, singleSubscriber);

    }

    public static void startUnzipFromAssets(
        File destinationFolder,
        AssetManager assetsManager,
        String filePath,
        SingleSubscriber singleSubscriber
    ) {
        doUnzipFromAssets(destinationFolder, assetsManager, filePath, singleSubscriber);
    }

    @NonNull
    public static File destinationFile(String startingUrl) {
        File destinationFolder =
            new File(Environment.getExternalStorageDirectory(), "Android/data/fr.bratero.android/temp");
        // The result of mkdirs is ignored, so an existing folder is fine.
        destinationFolder.mkdirs();
        Logger.log(Logger.Level.DEBUG, "FILEUTILS", "destinationFile");
        // The argument is used as a path relative to the temp folder, so a value with slashes
        // resolves to a nested path.
        File destination = new File(destinationFolder, startingUrl);
        Logger.log(Logger.Level.INFO, "FILEUTILS", "Downloading " + startingUrl + " to " + startingUrl);
        return destination;
    }

    public static Single<File> downloadToFile(String startingUrl, File destination) {
        // Nothing is requested until subscription, and each subscription starts a new request.
        return Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> singleSubscriber) {
                doDownload(startingUrl, destination, singleSubscriber);
            }
        });
    }

    private static void doDownload(
        String startingUrl,
        final File destination,
        final SingleSubscriber singleSubscriber
    ) {
        // The request uses the cached API client, and enqueue makes the call off the caller's
        // thread.
        BaseApi.apiOkHttpClientWithCache().newCall(
            new Request.Builder().url(startingUrl).build()
        ).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                singleSubscriber.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx answer, such as 404, becomes an IOException reading "HTTP Error 404",
                // and the body is not read.
                if (!response.isSuccessful()) {
                    singleSubscriber.onError(new IOException("HTTP Error " + response.code()));
                    return;
                }


                try {
                    final InputStream inputStream = response.body().byteStream();
                    final BufferedInputStream bis = new BufferedInputStream(inputStream);
                    OutputStream out;
                    // Both branches create the destination or truncate an existing file.
                    // Files.newOutputStream needs API 26 (O).
                    if (android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.O) {
                        out = Files.newOutputStream(destination.toPath());
                    }else{
                        out = new FileOutputStream(destination);
                    }
                    // The body is copied in 1 KiB chunks until read returns -1 at end of stream.
                    final byte[] buffer = new byte[1024];
                    int bytesRead;

                    while ((bytesRead = bis.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }

                    // onSuccess runs only after the output has been flushed and closed, so the
                    // subscriber sees a complete file.
                    out.flush();
                    out.close();
                    bis.close();

                    singleSubscriber.onSuccess(destination);
                } catch (IOException e) {
                    singleSubscriber.onError(e);
                }

            }
        });
    }

    private static void doUnzip(
        final File destinationFolder,
        final File zipFile,
        final SingleSubscriber singleSubscriber
    ) {
        try {
            if (destinationFolder.exists()) {
                // File.delete removes a directory only when it is empty. A non-empty folder stays
                // in place, and unzip writes into it over any same-named files.
                boolean resultDelete = destinationFolder.delete();
                Logger.log(Logger.Level.DEBUG, "DELETION", "result deletion :" + resultDelete);
            }

            // The archive is deleted only after a successful unzip. If unzip throws, the zip stays
            // and the subscriber gets onError.
            unzip(zipFile, destinationFolder);
            //noinspection ResultOfMethodCallIgnored
            zipFile.delete();

            singleSubscriber.onSuccess(destinationFolder);
        } catch (IOException e) {
            singleSubscriber.onError(e);
        }
    }

    private static void doUnzipFromAssets(
        final File destinationFolder,
        final AssetManager assetsManager,
        final String filePath,
        final SingleSubscriber singleSubscriber
    ) {
        try {

            if (destinationFolder.exists()) {
                //noinspection ResultOfMethodCallIgnored
                destinationFolder.delete();
            }

            // The temporary archive sits beside the destination folder; for example, /data/maps
            // becomes /data/maps.tmp.
            final File zipFile = new File(destinationFolder.getAbsolutePath() + ".tmp");

            final InputStream destinationFileInputStream = assetsManager.open(filePath);
            // commons-io creates missing parent folders before copying the asset bytes.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(destinationFileInputStream, zipFile);
            destinationFileInputStream.close();

            unzip(zipFile, destinationFolder);
            //noinspection ResultOfMethodCallIgnored
            zipFile.delete();

            singleSubscriber.onSuccess(destinationFolder);
        } catch (IOException e) {
            singleSubscriber.onError(e);
        }
    }

    private static void unzip(final File zipFile, File destinationFolder) throws IOException {
        // Creates the folder with any missing parents and throws IOException if that fails.
        org.apache.commons.io.FileUtils.forceMkdir(destinationFolder);
        final ZipFile zip = new ZipFile(zipFile);
        // The trailing separator keeps a sibling such as "/a/out2" from passing the prefix check
        // for "/a/out".
        final String destinationPath = destinationFolder.getCanonicalPath() + File.separator;
        java.util.List<String> files = new ArrayList<>();
        for (final Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
            final ZipEntry entry = e.nextElement();
            // Directory entries are skipped, because the copy creates parent folders for each file
            // entry. Empty directories in the archive are not recreated.
            if (entry.isDirectory()) {
                continue;
            }
            files.add(entry.getName());
            final File destinationFile = new File(destinationFolder, entry.getName());
            // An entry such as "../x" resolves outside the destination and stops the whole
            // extraction. Files already written by earlier entries stay on disk.
            if (!destinationFile.getCanonicalPath().startsWith(destinationPath)) {
                zip.close();
                throw new IOException("Zip entry outside destination folder: " + entry.getName());
            }
            // Overwrites an existing file with the same name, and commons-io closes the entry
            // stream after copying.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(zip.getInputStream(entry), destinationFile);
        }
        zip.close();
    }

    /**
     * Unzipping runs synchronously on whatever thread subscribes.
     */
    public static Single<File> unzipFile(
        @NonNull final File zipFile,
        @NonNull final File destinationFolder
    ) {
        return Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> singleSubscriber) {
                FileUtils.startUnzip(destinationFolder, zipFile, singleSubscriber);
            }
        });
    }

    public static Single<File> unzipFileFromAssets(
        @NonNull final AssetManager assetsManager,
        @NonNull final String filePath,
        @NonNull final File destinationFolder
    ) {
        return Single.create(new Single.OnSubscribe<File>() {
            @Override
            public void call(SingleSubscriber<? super File> singleSubscriber) {
                FileUtils.startUnzipFromAssets(
                    destinationFolder,
                    assetsManager,
                    filePath,
                    singleSubscriber
                );
            }
        });
    }

}
