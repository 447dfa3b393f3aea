/*
 * Chains several downloaders into one stream, emitting each one's files in the order given. The
 * next one only starts after the previous one completes, and an error from any of them ends the
 * whole sequence.
 */
package com.bratero.android.core.livetranslate.downloaders;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.livetranslate.LiveDownloader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

public class CompositeLiveDownloader implements LiveDownloader {

    @NonNull
    private final List<LiveDownloader> downloaders;

    public CompositeLiveDownloader(LiveDownloader... downloaders) {
        // The list wraps the varargs array at a fixed size. With no downloaders, download()
        // completes empty.
        this.downloaders = Arrays.asList(downloaders);
    }

    public static LiveDownloader compositeLiveDownloader(final LiveDownloader... downloaders) {
        return new CompositeLiveDownloader(downloaders);
    }

    @Override
    public Observable<LiveTranslateFile> download() {
        // Every child's download() is called right here, when the composite is built. Work done
        // directly inside a child's download(), such as an eager check, therefore happens before
        // any subscription. Concat then subscribes to each child in turn.
        List<Observable<LiveTranslateFile>> downloadObservables = new ArrayList<>();
        for (LiveDownloader liveDownloader : downloaders) {
            downloadObservables.add(liveDownloader.download());
        }

        return Observable.concat(downloadObservables);
    }
}
