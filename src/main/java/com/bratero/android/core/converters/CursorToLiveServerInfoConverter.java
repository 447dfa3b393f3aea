/*
 * Reads a live show's connection settings from the cursor's next row: the control host and port,
 * the show id, the track count, and the filename patterns for audio and subtitle tracks.
 */
package com.bratero.android.core.converters;

import android.database.Cursor;

import com.bratero.android.core.data.livetranslate.LiveServerInfo;
import com.bratero.android.utils.CursorUtils;

import io.calvaza.android.common.Converter;

/**
 * Converts a {@link Cursor} into a {@link LiveServerInfo}.
 */

public class CursorToLiveServerInfoConverter implements Converter<Cursor, LiveServerInfo> {

    @Override
    public LiveServerInfo convert(final Cursor cursor) {
        LiveServerInfo liveServerInfo = null;
        // moveToNext reads the row after the current position, which is the first row on a fresh
        // cursor. Later rows are ignored. When no row remains, the method returns null.
        if (cursor.moveToNext()) {
            liveServerInfo = LiveServerInfo.Builder.liveServerInfo()
                    .withHost(CursorUtils.stringFor(cursor, "control_address"))
                    .withPort(CursorUtils.intFor(cursor, "control_port"))
                    .withShowId(CursorUtils.stringFor(cursor, "show_id"))
                    .withTrackCount(CursorUtils.intFor(cursor, "track_number"))
                    .withAudioTrackPattern(CursorUtils.stringFor(cursor, "pattern_audiofile"))
                    .withSubtitleTrackPattern(CursorUtils.stringFor(cursor, "pattern_srtfile"))
                    .build()
            ;
        }
        return liveServerInfo;
    }
}
