/*
 * Acts as a gate that downloads nothing: it fails with NotEnoughSpaceException when free space on
 * the filesystem holding baseDir's parent is below a threshold in megabytes, and otherwise
 * completes empty.
 */
package com.bratero.android.core.livetranslate.downloaders;

import android.os.StatFs;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.livetranslate.LiveDownloader;
import com.bratero.android.core.livetranslate.exceptions.NotEnoughSpaceException;

import java.io.File;

import rx.Observable;

public class CheckingAvailableFreeSpaceLiveDownloader implements LiveDownloader {

    @NonNull
    private final File baseDir;
    private final int minimumAvailableSpaceNeeded;

    public CheckingAvailableFreeSpaceLiveDownloader(
            @NonNull File baseDir,
            int minimumAvailableSpaceNeeded) {
        this.baseDir = baseDir;
        this.minimumAvailableSpaceNeeded = minimumAvailableSpaceNeeded;
    }

    @Override
    public Observable<LiveTranslateFile> download() {
        // Deferred so that free space is measured at each subscription, not once when download()
        // is called.
        return Observable.defer(() -> checkFreeSpaceAvailable());
    }

    private Observable<LiveTranslateFile> checkFreeSpaceAvailable() {
        // The comparison is strict, so free space exactly equal to the minimum passes.
        if (megaBytesAvailable() < minimumAvailableSpaceNeeded) {
            return Observable.error(new NotEnoughSpaceException());
        }

        return Observable.empty();
    }

    private float megaBytesAvailable() {
        StatFs stat = new StatFs(baseDir.getParent());
        // Block size times available blocks gives the free bytes. For example, 4096-byte blocks ×
        // 25,600 blocks = 104,857,600 bytes.
        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        // Float division by 1,048,576 turns the bytes into megabytes, so 104,857,600 bytes gives
        // 100.0.
        return bytesAvailable / (1024.f * 1024.f);
    }
}
