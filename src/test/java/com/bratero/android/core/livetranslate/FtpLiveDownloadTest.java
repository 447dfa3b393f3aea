/*
 * Runs a local FTP server holding two audio tracks and points the preferences repository at it. It
 * then checks that DefaultLiveDownloader, fetching through FtpBridge into a folder under the app's
 * files, emits one LiveTranslateFile per track, in track order and with the bytes served. A second
 * test checks that FtpBridge reports an error both for a file the server lacks and for a port with
 * no server behind it. The repository must hold the show and download data, set by pointAt, before
 * the downloader or the bridge is used.
 */
package com.bratero.android.core.livetranslate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bratero.android.core.data.livetranslate.LiveTranslateFile;
import com.bratero.android.core.data.livetranslate.LiveTranslateFileType;
import com.bratero.android.core.livetranslate.downloaders.DefaultLiveDownloader;
import com.bratero.android.core.repositories.livetranslate.LiveTranslateRepository;
import com.bratero.android.core.repositories.livetranslate.PreferencesLiveTranslateRepository;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;
import stubs.LiveFtpServer;

@RunWith(RobolectricTestRunner.class)
public class FtpLiveDownloadTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File baseDir = new File(context.getFilesDir(), "lt");
    private final LiveTranslateRepository repository = new PreferencesLiveTranslateRepository(
            context.getSharedPreferences("live", Context.MODE_PRIVATE));

    /**
     * The path pattern, filled with the language "fr" and a track index, matches the names
     * fr/track-0.mp3 and fr/track-1.mp3 the server holds, and the credentials match the server's.
     */
    private void pointAt(int port) {
        repository.setShowData("poi-1", "S01", "fr", 2);
        repository.setDownloadData("127.0.0.1", port, "%s/track-%d.mp3", "", "user", "secret");
    }

    /**
     * Subscribes, then polls up to 1000 times at 10 ms intervals (about 10 seconds), idling the
     * main looper each round so that work posted to the main thread runs. It stops at the first
     * completion or error and returns the subscriber even after a timeout, leaving the assertions
     * to fail.
     */
    private static <T> TestSubscriber<T> await(Observable<T> observable) throws InterruptedException {
        TestSubscriber<T> subscriber = new TestSubscriber<>();
        observable.subscribe(subscriber);
        for (int i = 0; i < 1000 && subscriber.getCompletions() == 0 && subscriber.getOnErrorEvents().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return subscriber;
    }

    @Test
    public void theTracksOfTheShowDownloadFromTheFtpServerInOrder() throws Exception {
        // Port 0 lets the system pick a free port, read back with port(), and the try block closes
        // the server afterwards.
        try (LiveFtpServer server = new LiveFtpServer(0, "user", "secret")) {
            server.put("fr/track-0.mp3", new byte[]{0, 1, 2}).put("fr/track-1.mp3", new byte[]{3, 4});
            pointAt(server.port());

            TestSubscriber<LiveTranslateFile> subscriber = await(
                    new DefaultLiveDownloader(repository, new FtpBridge(repository), baseDir).download());

            subscriber.assertNoErrors();
            List<LiveTranslateFile> files = subscriber.getOnNextEvents();
            // There is one file per track, and the first is of the audio playback type.
            assertEquals(2, files.size());
            assertEquals(LiveTranslateFileType.TYPE_AUDIO_PLAYBACK, files.get(0).getType());
            assertArrayEquals(new byte[]{0, 1, 2}, FileUtils.readFileToByteArray(files.get(0).getFile()));
            assertArrayEquals(new byte[]{3, 4}, FileUtils.readFileToByteArray(files.get(1).getFile()));
        }
    }

    @Test
    public void aFileMissingOnTheServerAndAServerDownAreErrors() throws Exception {
        int port;
        try (LiveFtpServer server = new LiveFtpServer(0, "user", "secret")) {
            port = server.port();
            pointAt(port);
            // The server holds no file by this name, so the first error is a
            // FileNotFoundException.
            TestSubscriber<File> missing = await(new FtpBridge(repository).downloadFile(new File(baseDir, "x"), "S01_config.beacon.json"));
            assertTrue(missing.getOnErrorEvents().get(0) instanceof FileNotFoundException);
        }

        // The server is closed by now, so nothing answers on its port and the download ends in
        // exactly one error.
        TestSubscriber<File> down = await(new FtpBridge(repository).downloadFile(new File(baseDir, "y"), "fr/track-0.mp3"));
        assertEquals(1, down.getOnErrorEvents().size());
    }
}
