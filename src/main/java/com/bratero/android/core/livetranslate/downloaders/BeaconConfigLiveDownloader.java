/*
 * Fetches the show's beacon configuration over FTP and hands it on only when the device is ready
 * to scan for beacons. The remote name is the repository's show id followed by
 * "_config.beacon.json", and the local copy always goes to config.beacon.json in baseDir, so each
 * download overwrites the same path. The downloaded file is wrapped as a beacon-config
 * LiveTranslateFile. A FileNotFoundException becomes an empty completion, so a show without a
 * beacon config emits nothing and skips the device checks. Any other download error reaches the
 * subscriber unchanged.
 */
package com.bratero.android.core.livetranslate.downloaders;

import androidx.annotation.NonNull;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.data.livetranslate.LiveTranslateFileType;
import com.bratero.android.core.inspectors.DeviceInspector;
import com.bratero.android.core.livetranslate.FtpBridge;
import com.bratero.android.core.livetranslate.LiveDownloader;
import com.bratero.android.core.livetranslate.exceptions.DisabledBluetoothException;
import com.bratero.android.core.livetranslate.exceptions.DisabledLocationException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedBluetoothScanException;
import com.bratero.android.core.livetranslate.exceptions.UnauthorizedLocationException;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;

import java.io.File;
import java.io.FileNotFoundException;

import rx.Observable;

public class BeaconConfigLiveDownloader implements LiveDownloader {

    @NonNull
    private final File baseDir;

    @NonNull
    private final LiveTranslateRepository liveShowRepository;

    @NonNull
    private final FtpBridge ftpBridge;

    @NonNull
    private final DeviceInspector deviceInspector;

    public BeaconConfigLiveDownloader(
            @NonNull File baseDir,
            @NonNull LiveTranslateRepository liveShowRepository,
            @NonNull FtpBridge ftpBridge,
            @NonNull DeviceInspector deviceInspector) {
        this.baseDir = baseDir;
        this.liveShowRepository = liveShowRepository;
        this.ftpBridge = ftpBridge;
        this.deviceInspector = deviceInspector;
    }

    @Override
    public Observable<LiveTranslateFile> download() {
        // The order of operators matters: onErrorResumeNext sits before flatMap, so it only
        // catches errors from the download and mapping. A device-check error raised inside flatMap
        // still reaches the subscriber. The show id is read when download() is called, so a show
        // id of 42 asks for "42_config.beacon.json".
        return ftpBridge.downloadFile(new File(baseDir, "config.beacon.json"), liveShowRepository.getShowId() + "_config.beacon.json")
                .map(BeaconConfigLiveDownloader::toBeaconConfigFile)
                .onErrorResumeNext(BeaconConfigLiveDownloader::ignoreMissingFile)
                .flatMap(this::checkDeviceReadyFor);
    }

    // A missing remote beacon config completes without emitting instead of failing
    private static Observable<LiveTranslateFile> ignoreMissingFile(Throwable throwable) {
        if (throwable instanceof FileNotFoundException) {
            return Observable.empty();
        } else {
            // Any other failure, such as a connection error, is passed on as it is.
            return Observable.error(throwable);
        }
    }

    private static LiveTranslateFile toBeaconConfigFile(File file) {
        return LiveTranslateFile.Builder.liveTranslateFile()
                .withFile(file)
                .withType(LiveTranslateFileType.TYPE_BEACON_CONFIG)
                .build();
    }

    /**
     * The checks run in a fixed order and the first one that fails decides the error. With both
     * Bluetooth and location off, only DisabledBluetoothException is raised. When all four pass,
     * the same file is emitted unchanged.
     */
    private Observable<LiveTranslateFile> checkDeviceReadyFor(LiveTranslateFile liveTranslateFile) {
        if (!deviceInspector.isBluetoothEnabled()) {
            return Observable.error(new DisabledBluetoothException());
        }

        if (!deviceInspector.isLocationEnabled()) {
            return Observable.error(new DisabledLocationException());
        }

        if (!deviceInspector.hasLocationPermission()) {
            return Observable.error(new UnauthorizedLocationException());
        }

        if (!deviceInspector.hasBluetoothScanPermission()) {
            return Observable.error(new UnauthorizedBluetoothScanException());
        }

        return Observable.just(liveTranslateFile);
    }
}
