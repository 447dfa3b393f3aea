/*
 * Turns a URL into an Observable that emits one downloaded File, or completes empty when the URL
 * is not an image or a request fails. call() defers the work until subscription, runs it on the
 * RxJava io scheduler and delivers the result on the Android main thread. The deferred step first
 * sends a HEAD request. Only when the Content-Type starts with image/ does it call download, which
 * fetches the body into memory and writes it to the local path the converter derives from the URL.
 * Failures are logged and end the stream quietly, without emitting an error.
 */
package io.calvaza.android.ui.retrievers;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.ui.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.commons.io.IOUtils;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

import static org.apache.commons.io.FileUtils.openOutputStream;
import static rx.Observable.defer;
import static rx.Observable.empty;
import static rx.Observable.just;
import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.io;

public class OkHttpImageRetriever implements Func1<String, Observable<File>> {
    @NonNull private final OkHttpClient okHttpClient;
    @NonNull private final Converter<String, String> urlToLocalPathConverter;
    @NonNull private final Logger logger;

    public OkHttpImageRetriever(@NonNull final OkHttpClient okHttpClient,
                                @NonNull final Converter<String, String> urlToLocalPathConverter,
                                @NonNull final Logger logger) {
        this.okHttpClient = okHttpClient;
        this.urlToLocalPathConverter = urlToLocalPathConverter;
        this.logger = logger;
    }

    /**
     * The whole body is read into a byte array before the file is opened, so the file is only
     * created once the body has arrived. An IOException from either the request or the write ends
     * in an empty Observable.
     */
    private Observable<File> download(final String url) {
        try {
            final File outputFile = outputFile(url);
            final byte[] bytes = okHttpClient.newCall(new Request.Builder().url(url).build())
                                             .execute()
                                             .body()
                                             .bytes();
            final OutputStream outputStream = openOutputStream(outputFile);
            try {
                IOUtils.write(bytes, outputStream);
            } finally {
                // Closing in finally releases the file handle even if the write throws, and that
                // IOException then reaches the outer catch.
                outputStream.close();
            }
            return just(outputFile);
        } catch (IOException e) {
            logger.error("cannot get " + url, e);
            return empty();
        }
    }

    @NonNull
    private File outputFile(final String url) {
        return new File(urlToLocalPathConverter.convert(url));
    }

    @Override
    public Observable<File> call(final String url) {
        // defer postpones both network calls until subscription, so they run on the io scheduler
        // chosen by subscribeOn rather than on the caller's thread.
        return defer(new Func0<Observable<File>>() {
            @Override
            public Observable<File> call() {
                try {
                    final String type = okHttpClient.newCall(new Request.Builder().url(url).head().build())
                                                    .execute()
                                                    .header("Content-Type");
                    // A missing Content-Type header is treated as "not an image".
                    if (type != null && type.startsWith("image/")) {
                        return download(url);
                    }
                    logger.debug("url is not an image. got " + type + " for " + url);
                } catch (IOException e) {
                    logger.error("cannot head " + url, e);
                }
                return empty();
            }
        })
             .observeOn(mainThread())
             .subscribeOn(io());
    }
}
