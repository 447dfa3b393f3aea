/*
 * Fetches a show's numbered subtitle files over FTP and emits each one as a subtitles
 * LiveTranslateFile. The repository supplies the file count, a subtitle path format and the
 * language. Indexes 0 to count-1 become remote paths, which are downloaded strictly one after
 * another, each to a randomly named file in baseDir. The first failed download ends the stream,
 * and the remaining subtitles are skipped.
 */
package com.bratero.android.core.livetranslate.downloaders;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.data.livetranslate.LiveTranslateFileType;
import com.bratero.android.core.livetranslate.FtpBridge;
import com.bratero.android.core.livetranslate.LiveDownloader;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.utils.log.Logger;

import java.io.File;
import java.util.UUID;

import rx.Observable;

public class SubtitlesLiveDownloader implements LiveDownloader {

    private static final String TAG = SubtitlesLiveDownloader.class.getSimpleName();

    @NonNull
    private final LiveTranslateRepository liveShowRepository;

    @NonNull
    private final FtpBridge ftpBridge;

    @NonNull
    private final File baseDir;

    public SubtitlesLiveDownloader(
            @NonNull LiveTranslateRepository liveShowRepository,
            @NonNull FtpBridge ftpBridge,
            @NonNull File baseDir) {
        Logger.log(Logger.Level.DEBUG, TAG, "DefaultLiveDownloader");
        this.liveShowRepository = liveShowRepository;
        this.ftpBridge = ftpBridge;
        this.baseDir = baseDir;
    }

    @Override
    public Observable<LiveTranslateFile> download() {
        Logger.log(Logger.Level.DEBUG, TAG, "download");
        // The count is taken once, at the time download() is called. Zero means the stream
        // completes empty, and a negative value makes Observable.range throw
        // IllegalArgumentException.
        final int fileCount = liveShowRepository.getFileCount();

        // concatMap keeps one transfer at a time and preserves index order in the output.
        return Observable.range(0, fileCount)
                .map(this::subtitlesPathFor)
                .concatMap(this::downloadSubtitlesFile)
                .map(SubtitlesLiveDownloader::toSubtitlesFile);
    }

    @NonNull
    private File destinationFile(String remotePath) {
        Logger.log(Logger.Level.DEBUG, TAG, "destinationFile");
        // The destination is chosen when each index's download begins, and a fresh UUID per file
        // prevents name clashes in baseDir.
        final File destFile = new File(baseDir, UUID.randomUUID().toString());
        Logger.log(Logger.Level.INFO, TAG, "Downloading " + remotePath + " to " + destFile);
        return destFile;
    }

    private String subtitlesPathFor(Integer fileIndex) {
        // The arguments go in as language, then index. For example, "%s/subs_%d.srt" with "de" and
        // 0 yields "de/subs_0.srt". The format and language are looked up again for every file.
        return String.format(liveShowRepository.getSubtitlesDownloadPathFormat(), liveShowRepository.getLang(), fileIndex);
    }

    private Observable<File> downloadSubtitlesFile(String remotePath) {
        return ftpBridge.downloadFile(destinationFile(remotePath), remotePath);
    }

    private static LiveTranslateFile toSubtitlesFile(File file) {
        return LiveTranslateFile.Builder.liveTranslateFile()
                .withFile(file)
                .withType(LiveTranslateFileType.TYPE_SUBTITLES)
                .build();
    }
}
