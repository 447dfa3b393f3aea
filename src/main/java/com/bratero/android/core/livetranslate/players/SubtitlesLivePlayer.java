/*
 * Plays a subtitle file without audio. prepare parses the whole file into an ordered Caption list.
 * resume starts an Rx interval that, on every 500 ms tick, advances a millisecond counter and
 * broadcasts the text of the caption valid at that position, or an empty string. pause and stop
 * unsubscribe the timer, and stop also rewinds to 0. seekTo only sets the counter, which the next
 * tick picks up. isPlaying is derived from whether a live subscription exists.
 */
package com.bratero.android.core.livetranslate.players;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.core.livetranslate.subtitles.Caption;
import com.bratero.android.utils.broadcast.BroadcastUtils;
import com.bratero.android.utils.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;

public class SubtitlesLivePlayer implements LivePlayer {
    /**
     * Receivers get the caption text under EXTRA_SUBTITLES_CONTENT, with each source line followed
     * by "<br />".
     */
    public final static String ACTION_SUBTITLES_UPDATED = SubtitlesLivePlayer.class.getSimpleName() + ".ACTION_SUBTITLES_UPDATED";
    public final static String EXTRA_SUBTITLES_CONTENT = SubtitlesLivePlayer.class.getSimpleName() + ".EXTRA_CONTENT";
    /**
     * This is both the tick period and the fixed amount added per tick, so position counts ticks
     * and not measured time; ticks dropped under backpressure are never counted.
     */
    private static final int INTERVAL_IN_MILLISECONDS = 500;
    private static final String TAG = SubtitlesLivePlayer.class.getSimpleName();
    @NonNull
    private final List<Caption> captions = new ArrayList<>();
    @Nullable
    private Runnable onPreparedRunnable;
    private Subscription timerTask;
    private Caption currentCaption = null;
    private long millisecondsSinceStart = 0;

    public SubtitlesLivePlayer() {
        Logger.log(Logger.Level.DEBUG, TAG, "SubtitlesLivePlayer");
    }

    private static void logTimerError(Throwable error) {
        Logger.logError(TAG, "startTimer", error);
    }

    /**
     * The tick value is ignored. Position is the seek offset plus 500 per tick.
     */
    private void advanceTimer(Long onTick) {
        this.millisecondsSinceStart += INTERVAL_IN_MILLISECONDS;
        refreshCurrentCaption();
    }

    private void parseFile(@NonNull Uri sdiFile) throws Exception {
        Logger.log(Logger.Level.DEBUG, TAG, "parseFile");

        // Cleared first so a second prepare replaces the captions instead of appending to them.
        this.captions.clear();

        // The Uri's path is opened as a local file, so only file-style Uris can be read.
        FileInputStream fi = new FileInputStream(new File(sdiFile.getPath()));
        InputStreamReader isr = new InputStreamReader(fi, Charset.defaultCharset());
        BufferedReader reader = new BufferedReader(isr);
        try {

        int count = 1;
        // The first line loses a leading byte-order mark. For an empty file, readLine returns
        // null, the call on it throws, and prepare rethrows that as a RuntimeException.
        String currentLine = reader.readLine().replace("\uFEFF", "");

        // A blank line or end of file (null) ends parsing, so a second consecutive blank line
        // stops reading even if more blocks follow.
        while (!TextUtils.isEmpty(currentLine)) {
            // Indexes must run 1, 2, 3 in order. A gap, or a non-numeric line, aborts the whole
            // parse.
            final int index = Integer.parseInt(currentLine);
            if (index != count) {
                throw new IOException("Wrong subtitle index");
            }
            count++;

            currentLine = reader.readLine();
            // For "00:00:01,000 --> 00:00:04,500", the first 12 characters are the start and the
            // last 12 are the end; the separator is never checked.
            final String timeBegin = currentLine.substring(0, 12);
            final String timeEnd = currentLine.substring(currentLine.length() - 12);

            currentLine = reader.readLine();

            final StringBuilder braBuilder = new StringBuilder();

            // Text lines are gathered until a blank line or end of file. For example, "Hi" and
            // "there" become "Hi<br />there<br />".
            while (!TextUtils.isEmpty(currentLine)) {
                braBuilder.append(currentLine);
                braBuilder.append("<br />");
                currentLine = reader.readLine();
            }

            this.captions.add(Caption.Builder.caption()
                    .withStartTime(timeBegin)
                    .withEndTime(timeEnd)
                    .withContent(braBuilder.toString())
                    .build());
            // The blank line ends this caption; the next one starts with its index line.
            currentLine = reader.readLine();
        }
        } finally {
            // Closing the outer reader also closes the wrapped streams, even when parsing throws.
            reader.close();
        }
    }

    /**
     * Scans linearly and takes the first caption whose inclusive range contains the position, so
     * with overlapping captions the earlier one in file order wins. A broadcast is sent on every
     * tick, even when the text is unchanged.
     */
    private void refreshCurrentCaption() {
        Logger.log(Logger.Level.VERBOSE, TAG, "refreshCurrentCaption at " + this.millisecondsSinceStart);

        Caption currentCaption = null;
        for (final Caption caption : captions) {
            if (caption.isValidFor(this.millisecondsSinceStart)) {
                currentCaption = caption;
                break;
            }
        }
        // An empty string is broadcast when no caption matches, for example in a gap between
        // captions or after the last one.
        final String subtitlesContent = currentCaption == null ? "" : currentCaption.getContent();
        BroadcastUtils.broadcast(new Intent(ACTION_SUBTITLES_UPDATED)
                .putExtra(EXTRA_SUBTITLES_CONTENT, subtitlesContent));
        this.currentCaption = currentCaption;
    }

    private void startTimer() {
        Logger.log(Logger.Level.DEBUG, TAG, "startTimer");
        // The initial delay of 0 makes the first tick fire at once, and that tick already adds
        // 500. Resuming at 0 therefore broadcasts positions 500, 1000, 1500, and so on.
        this.timerTask = Observable.interval(0, INTERVAL_IN_MILLISECONDS, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .compose(RxInjector.observableSchedulers())
                .subscribe(this::advanceTimer, SubtitlesLivePlayer::logTimerError);
    }

    private void stopTimer() {
        Logger.log(Logger.Level.DEBUG, TAG, "stopTimer");
        // The null check covers pause or stop being called before any resume, and after release.
        if (this.timerTask != null) {
            this.timerTask.unsubscribe();
        }
    }

    @Override
    public void addOnPreparedListener(@Nullable Runnable onPreparedRunnable) {
        Logger.log(Logger.Level.DEBUG, TAG, "addOnPreparedListener");
        this.onPreparedRunnable = onPreparedRunnable;
    }

    @Override
    public long getCurrentPosition() {
        final long result = this.millisecondsSinceStart;
        Logger.log(Logger.Level.DEBUG, TAG, "getCurrentPosition => " + result);
        return result;
    }

    @Override
    public long getDuration() {
        // Duration is the end time of the last parsed caption, not the largest end time, and is 0
        // before any successful prepare.
        final long result = this.captions.isEmpty() ? 0 : this.captions.get(this.captions.size() - 1).getEndMs();
        Logger.log(Logger.Level.DEBUG, TAG, "getDuration => " + result);
        return result;
    }

    @Override
    public boolean isPlaying() {
        // This is false after pause or stop, because the subscription is unsubscribed, and false
        // after release, because the field is null.
        final boolean result = this.timerTask != null && !this.timerTask.isUnsubscribed();
        Logger.log(Logger.Level.DEBUG, TAG, "isPlaying => " + result);
        return result;
    }

    @Override
    public void pause() {
        Logger.log(Logger.Level.DEBUG, TAG, "pause");
        stopTimer();
    }

    @Override
    public void prepare(@NonNull Uri uri) {
        Logger.log(Logger.Level.DEBUG, TAG, "prepare " + uri);

        try {
            parseFile(uri);
            // Parsing is synchronous, so the listener runs on the calling thread before prepare
            // returns, unlike the MediaPlayer-backed player.
            if (this.onPreparedRunnable != null) {
                this.onPreparedRunnable.run();
            }
        } catch (Exception e) {
            // Every parse failure, including a bad index, a short timing line or an I/O error,
            // leaves prepare as an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void release() {
        Logger.log(Logger.Level.DEBUG, TAG, "release");
        stopTimer();
        // Nulling the field keeps isPlaying false until a new resume creates another subscription.
        this.timerTask = null;
    }

    @Override
    public void resume() {
        Logger.log(Logger.Level.DEBUG, TAG, "resume");

        // Stopping first keeps repeated resume calls from leaving two intervals that both advance
        // the counter.
        stopTimer();
        startTimer();
    }

    @Override
    public void seekTo(int milliseconds) {
        Logger.log(Logger.Level.DEBUG, TAG, "seekTo " + milliseconds);
        // Nothing is broadcast here. If playing, the next tick first adds 500, so seekTo(2000)
        // followed by a tick yields 2500.
        this.millisecondsSinceStart = milliseconds;
    }

    @Override
    public void stop() {
        Logger.log(Logger.Level.DEBUG, TAG, "stop");
        stopTimer();
        // No broadcast is sent here. The parsed captions are kept, so resume can replay them
        // without another prepare.
        this.millisecondsSinceStart = 0;
    }
}
