/*
 * Uses Android's MediaMetadataRetriever on the track's URI string, opened through the application
 * context.
 */
package io.calvaza.android.player.audio.converter;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import io.calvaza.android.common.Converter;
import io.calvaza.android.player.audio.model.TrackData;
import io.calvaza.android.utils.injectors.ApplicationInjector;

/**
 * Reads the duration of a track, in milliseconds, from its media file; 0 when it can't be read.
 * Blocks while reading: run it off the main thread.
 */
public class TrackDataToDurationConverter implements Converter<TrackData, Long> {

    @Override
    public Long convert(TrackData trackData) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(ApplicationInjector.applicationContext(), Uri.parse(trackData.getUri()));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text: a missing value gives 0, and a non-numeric one
            // throws NumberFormatException, which the catch below also turns into 0.
            return duration == null ? 0L : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0L;
        } finally {
            // release() is guarded so that a failure while freeing the retriever never replaces
            // the result or an exception already under way.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
