/*
 * Immutable caption built through its Builder from "HH:MM:SS,mmm" strings. The constructor
 * converts both times to milliseconds, and an empty time becomes 0. isValidFor tests the inclusive
 * range, which the subtitle player uses to pick the caption to show.
 */
package com.bratero.android.core.livetranslate.subtitles;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class Caption {
    private final int startMs;
    private final int endMs;
    private final String content;

    private Caption(@NonNull final Builder builder) {
        this.startMs = TextUtils.isEmpty(builder.startTime) ? 0 : timeStringToInt(builder.startTime);
        this.endMs = TextUtils.isEmpty(builder.endTime) ? 0 : timeStringToInt(builder.endTime);
        this.content = builder.content;
    }

    // Parses a "HH:MM:SS,mmm" timestamp into milliseconds
    private static int timeStringToInt(String time) {
        // Only fixed character positions are read; separators are not checked. Example:
        // "01:02:03,456" gives 3,600,000 + 120,000 + 3,000 + 456 = 3,723,456.
        return Integer.parseInt(time.substring(0, 2)) * 3_600_000
                + Integer.parseInt(time.substring(3, 5)) * 60_000
                + Integer.parseInt(time.substring(6, 8)) * 1_000
                + Integer.parseInt(time.substring(9, 12));
    }

    public String getContent() {
        return this.content;
    }

    public int getEndMs() {
        return endMs;
    }

    public int getStartMs() {
        return startMs;
    }

    public boolean isValidFor(long currentMs) {
        // Both ends are inclusive, so at 4000 ms a caption ending at 4000 and one starting at 4000
        // both match.
        return this.startMs <= currentMs && currentMs <= this.endMs;
    }

    /**
     * Every field defaults to an empty string, so an omitted time builds as 0 and omitted content
     * as "".
     */
    public static class Builder {
        @NonNull
        private String startTime = "";
        @NonNull
        private String endTime = "";
        @NonNull
        private String content = "";

        @NonNull
        public static Builder caption() {
            return new Builder();
        }

        @NonNull
        public Caption build() {
            return new Caption(this);
        }

        @NonNull
        public Builder withContent(@NonNull String content) {
            this.content = content;
            return this;
        }

        @NonNull
        public Builder withEndTime(@NonNull String endTime) {
            this.endTime = endTime;
            return this;
        }

        @NonNull
        public Builder withStartTime(@NonNull String startTime) {
            this.startTime = startTime;
            return this;
        }
    }
}
