/*
 * Writes SRT subtitle files into the app's files directory, prepares SubtitlesLivePlayer with
 * their file URIs, and collects the captions it broadcasts under ACTION_SUBTITLES_UPDATED. The
 * player is prepared before seekTo or resume is called, and captions reach the list only while the
 * main looper is idled, so each test polls and idles. The tests cover the caption at a seeked
 * position, silence after release, and refusal of a file whose cue numbers skip.
 */
package com.bratero.android.core.livetranslate.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.bratero.android.utils.broadcast.BroadcastUtils;

import io.calvaza.android.utils.ApplicationReference;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesLivePlayerTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private Uri srt(String name, String content) throws Exception {
        File file = new File(application.getFilesDir(), name);
        FileUtils.write(file, content, StandardCharsets.UTF_8);
        return Uri.fromFile(file);
    }

    /** The captions the players broadcast from now on, in order. */
    private List<String> captionsBroadcast() {
        // The reference is set to this test's application before the receiver is registered, since
        // Robolectric gives each test a new application.
        ApplicationReference.setApplicationReference(application);
        List<String> shown = new ArrayList<>();
        BroadcastUtils.register(SubtitlesLivePlayer.ACTION_SUBTITLES_UPDATED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast's caption is appended, in arrival order.
                shown.add(intent.getStringExtra(SubtitlesLivePlayer.EXTRA_SUBTITLES_CONTENT));
            }
        });
        return shown;
    }

    @Test
    public void theCaptionAtThePlayedPositionIsBroadcast() throws Exception {
        List<String> shown = captionsBroadcast();
        SubtitlesLivePlayer player = new SubtitlesLivePlayer();
        player.prepare(srt("show.srt", "1\n00:00:00,000 --> 00:00:01,000\nWelcome\n\n"
                + "2\n00:00:01,000 --> 00:01:00,000\nThe knights\nenter\n\n"));

        // 2000 ms lies inside the second cue, which runs from 1 s to 60 s.
        player.seekTo(2000);
        player.resume();
        // Waits up to 200 rounds of 10 ms for the first caption to arrive.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        player.stop();

        // Each caption line is followed by "<br />" with no newline kept, and the duration is the
        // last cue's end, 00:01:00,000, or 60000 ms.
        assertEquals("The knights<br />enter<br />", shown.get(0));
        assertEquals(60000, player.getDuration());
    }

    @Test
    public void aReleasedPlayerShowsNoMoreCaptions() throws Exception {
        List<String> shown = captionsBroadcast();
        SubtitlesLivePlayer player = new SubtitlesLivePlayer();
        player.prepare(srt("playing.srt", "1\n00:00:00,000 --> 00:01:00,000\nThe falcons\n\n"));
        player.resume();
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The show's service ends while the caption plays
        player.release();
        // Idling right after release lets anything already posted run before the list is cleared,
        // so only later captions count.
        shadowOf(Looper.getMainLooper()).idle();
        shown.clear();
        // About 1.5 seconds of sleeping and idling while the one-minute cue is still under way.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(), shown);
    }

    @Test
    public void subtitlesOutOfOrderAreRefused() throws Exception {
        // The cue numbers jump from 1 to 3.
        Uri file = srt("bad.srt", "1\n00:00:00,000 --> 00:00:01,000\nA\n\n3\n00:00:01,000 --> 00:00:02,000\nB\n\n");

        assertThrows(RuntimeException.class, () -> new SubtitlesLivePlayer().prepare(file));
    }
}
