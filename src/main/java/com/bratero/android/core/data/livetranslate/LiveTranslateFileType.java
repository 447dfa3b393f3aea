/*
 * Kinds of live translation file content; TYPE_UNKNOWN marks an unset type.
 */
package com.bratero.android.core.data.livetranslate;

public enum LiveTranslateFileType {
    TYPE_UNKNOWN,
    TYPE_AUDIO_PLAYBACK,
    TYPE_SUBTITLES,
    TYPE_BEACON_CONFIG
}
