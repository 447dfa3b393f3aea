/*
 * Completes at once without emitting, so in a composite it adds no files and passes straight to
 * the next step.
 */
package com.bratero.android.core.livetranslate.downloaders;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.livetranslate.LiveDownloader;

import rx.Observable;

public class NoOpLiveDownloader implements LiveDownloader {

    @Override
    public Observable<LiveTranslateFile> download() {
        return Observable.empty();
    }
}
