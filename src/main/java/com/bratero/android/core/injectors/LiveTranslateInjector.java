/*
 * Assembles the live translation parts: the control receiver, the audio and subtitle downloaders,
 * the players and the repository they use. Both downloaders are composites of the same chain: a
 * free space check, a Wi-Fi SSID check, the actual audio or subtitle downloader, and then a beacon
 * configuration downloader. Nothing is cached; every call builds new objects, including a new
 * repository around the default shared preferences, so the parts share state through those
 * preferences rather than through one shared object. Each downloader step gets its own FtpBridge,
 * and the base directory is a fixed path under external storage.
 */
package com.bratero.android.core.injectors;

import android.os.Environment;

import androidx.annotation.NonNull;

import com.bratero.android.core.livetranslate.ControlReceiver;
import com.bratero.android.core.livetranslate.FtpBridge;
import com.bratero.android.core.livetranslate.LiveDownloader;
import com.bratero.android.core.livetranslate.controls.MulticastControlReceiver;
import com.bratero.android.core.livetranslate.controls.RefreshingConnectionControlReceiver;
import com.bratero.android.core.livetranslate.downloaders.BeaconConfigLiveDownloader;
import com.bratero.android.core.livetranslate.downloaders.CheckingAvailableFreeSpaceLiveDownloader;
import com.bratero.android.core.livetranslate.downloaders.CheckingWiFiSsidLiveDownloader;
import com.bratero.android.core.livetranslate.downloaders.CompositeLiveDownloader;
import com.bratero.android.core.livetranslate.downloaders.DefaultLiveDownloader;
import com.bratero.android.core.livetranslate.downloaders.SubtitlesLiveDownloader;
import com.bratero.android.core.livetranslate.players.AndroidLivePlayer;
import com.bratero.android.core.livetranslate.players.LivePlayer;
import com.bratero.android.core.livetranslate.players.SubtitlesLivePlayer;
import com.bratero.android.core.repositories.livetranslate.BroadcastingLiveTranslateRepository;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.core.repositories.livetranslate.PreferencesLiveTranslateRepository;

import io.calvaza.android.utils.injectors.ApplicationInjector;

import java.io.File;

public class LiveTranslateInjector {
    @NonNull
    public static ControlReceiver controlReceiver() {
        // The refreshing receiver wraps a newly built multicast receiver, and both are given the
        // application context.
        return new RefreshingConnectionControlReceiver(
                ApplicationInjector.applicationContext(),
                multicastControlReceiver()
        );
    }

    @NonNull
    public static LiveDownloader audioLiveDownloader() {
        // The four steps are passed in this order. The subtitle chain below differs only in its
        // third step.
        return CompositeLiveDownloader.compositeLiveDownloader(
                checkingAvailableFreeSpaceLiveDownloader(),
                checkingWiFiSsidLiveDownloader(),
                defaultLiveDownloader(),
                beaconConfigLiveDownloader()
        );
    }

    @NonNull
    public static LiveDownloader subtitlesLiveDownloader() {
        // This is the same chain as audioLiveDownloader, except that the third step is a
        // SubtitlesLiveDownloader.
        return CompositeLiveDownloader.compositeLiveDownloader(
                checkingAvailableFreeSpaceLiveDownloader(),
                checkingWiFiSsidLiveDownloader(),
                defaultSubDownloader(),
                beaconConfigLiveDownloader()
        );
    }

    //region LiveDownloader components
    @NonNull
    private static BeaconConfigLiveDownloader beaconConfigLiveDownloader() {
        // The device inspector comes from BeaconServiceInjector, which builds a new one on each
        // call.
        return new BeaconConfigLiveDownloader(
                liveTranslateBaseDir(),
                liveTranslateRepository(),
                ftpBridge(),
                BeaconServiceInjector.deviceInspector()
        );
    }

    @NonNull
    private static CheckingAvailableFreeSpaceLiveDownloader checkingAvailableFreeSpaceLiveDownloader() {
        // The free space check is given the same base directory the download steps write to, plus
        // a fixed number passed as is.
        return new CheckingAvailableFreeSpaceLiveDownloader(
                liveTranslateBaseDir(),
                50
        );
    }

    @NonNull
    private static LiveDownloader checkingWiFiSsidLiveDownloader() {
        // The network name is hard-coded here and passed as the SSID for the check, so a different
        // name needs a change on this line.
        return new CheckingWiFiSsidLiveDownloader(
                ApplicationInjector.applicationContext(),
                "BRATERO",
                BeaconServiceInjector.deviceInspector()
        );
    }

    @NonNull
    private static DefaultLiveDownloader defaultLiveDownloader() {
        return new DefaultLiveDownloader(
                liveTranslateRepository(),
                ftpBridge(),
                liveTranslateBaseDir()
        );
    }

    @NonNull
    private static SubtitlesLiveDownloader defaultSubDownloader() {
        return new SubtitlesLiveDownloader(
                liveTranslateRepository(),
                ftpBridge(),
                liveTranslateBaseDir()
        );
    }
    //endregion

    @NonNull
    private static FtpBridge ftpBridge() {
        // Each bridge gets its own repository, built by liveTranslateRepository.
        return new FtpBridge(liveTranslateRepository());
    }

    @NonNull
    public static LivePlayer livePlayer() {
        return new AndroidLivePlayer(ApplicationInjector.applicationContext());
    }

    @NonNull
    private static File liveTranslateBaseDir() {
        // This is a fixed relative path under the external storage root, resolved on each call. It
        // is not the getExternalFilesDir location that FolderInjector uses.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/fr.bratero.android/lt");
    }

    @NonNull
    public static LiveTranslateRepository liveTranslateRepository() {
        // Both layers are created anew on every call; values that persist come from the default
        // shared preferences the inner layer wraps.
        return new BroadcastingLiveTranslateRepository(
                ApplicationInjector.applicationContext(),
                new PreferencesLiveTranslateRepository(
                        ApplicationInjector.defaultSharedPreferences()
                )
        );
    }

    @NonNull
    private static MulticastControlReceiver multicastControlReceiver() {
        // The repository goes first and the application context second.
        return new MulticastControlReceiver(
                liveTranslateRepository(),
                ApplicationInjector.applicationContext()
        );
    }

    @NonNull
    public static LivePlayer subtitlesPlayer() {
        // The subtitle player takes no dependencies and is new on each call, unlike livePlayer,
        // which takes the application context.
        return new SubtitlesLivePlayer();
    }
}
