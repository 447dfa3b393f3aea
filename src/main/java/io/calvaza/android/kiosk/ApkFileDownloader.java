/*
 * Turns an APK URL into an Observable that emits the downloaded file.
 */
package io.calvaza.android.kiosk;

import androidx.annotation.NonNull;

import java.io.File;

import rx.Observable;

public interface ApkFileDownloader {

    @NonNull
    Observable<File> download(String apkURL);

    ApkFileDownloader NO_OP = new ApkFileDownloader() {
        @Override
        public Observable<File> download(String apkURL) {
            // The default never downloads, and each subscriber gets this error.
            return Observable.error(new IllegalArgumentException("Downloader not set."));
        }
    };

}
