/*
 * Data class whose fields are set only through the nested Builder, reached through event() or
 * eventFrom(). Builders can be layered, because fillWithValues copies in the non-null values of
 * another event. That lets the fixed values from FixedEventProvider be combined with each event's
 * own type, name and attributes. Every field may be null, and the csv converter writes null as an
 * empty column.
 */
package io.calvaza.android.statistics.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One usage event: the fixed values of the application and device, and what happened (type, name and attributes).
 */
public class Event {

    /**
     * Type value for screen events, as sent by the activity lifecycle callbacks.
     */
    public static final String TYPE_SCREEN = "screen";

    @Nullable private final String apiVersion;
    @Nullable private final String packageName;
    @Nullable private final String versionName;
    @Nullable private final String deviceId;
    @Nullable private final String userAgent;
    /**
     * Boxed, so a missing time can be told apart from 0.
     */
    @Nullable private final Long timestamp;
    @Nullable private final String type;
    @Nullable private final String name;
    /**
     * The array is stored and returned as it is, so later changes to its elements by the caller
     * show in this event.
     */
    @Nullable private final String[] attributes;

    private Event(Builder builder) {
        apiVersion = builder.apiVersion;
        packageName = builder.packageName;
        versionName = builder.versionName;
        deviceId = builder.deviceId;
        userAgent = builder.userAgent;
        timestamp = builder.timestamp;
        type = builder.type;
        name = builder.name;
        attributes = builder.attributes;
    }

    @Nullable public String getApiVersion() { return apiVersion; }
    @Nullable public String getPackageName() { return packageName; }
    @Nullable public String getVersionName() { return versionName; }
    @Nullable public String getDeviceId() { return deviceId; }
    @Nullable public String getUserAgent() { return userAgent; }
    @Nullable public Long getTimestamp() { return timestamp; }
    @Nullable public String getType() { return type; }
    @Nullable public String getName() { return name; }
    @Nullable public String[] getAttributes() { return attributes; }

    /**
     * Mutable, with one setter per field: with* calls replace a value even with null, whereas
     * fillWithValues never clears one.
     */
    public static class Builder {
        private String apiVersion;
        private String packageName;
        private String versionName;
        private String deviceId;
        private String userAgent;
        private Long timestamp;
        private String type;
        private String name;
        private String[] attributes;

        private Builder() {
        }

        public static Builder event() {
            return new Builder();
        }

        /**
         * Starts a builder holding every non-null value of the given event; its null fields stay
         * unset.
         */
        public static Builder eventFrom(@NonNull Event event) {
            return new Builder().fillWithValues(event);
        }

        /**
         * Overlays the values that the given event holds; those it leaves null stay as they are.
         */
        public Builder fillWithValues(@NonNull Event event) {
            // A builder holding type "screen", filled from an event with a null type and a
            // timestamp, keeps "screen" and gains the timestamp; each later fill overrides values
            // set earlier.
            if (event.apiVersion != null) apiVersion = event.apiVersion;
            if (event.packageName != null) packageName = event.packageName;
            if (event.versionName != null) versionName = event.versionName;
            if (event.deviceId != null) deviceId = event.deviceId;
            if (event.userAgent != null) userAgent = event.userAgent;
            if (event.timestamp != null) timestamp = event.timestamp;
            if (event.type != null) type = event.type;
            if (event.name != null) name = event.name;
            // Attributes are replaced as a whole array and never merged element by element.
            if (event.attributes != null) attributes = event.attributes;
            return this;
        }

        public Builder withApiVersion(String apiVersion) { this.apiVersion = apiVersion; return this; }
        public Builder withPackageName(String packageName) { this.packageName = packageName; return this; }
        public Builder withVersionName(String versionName) { this.versionName = versionName; return this; }
        public Builder withDeviceId(String deviceId) { this.deviceId = deviceId; return this; }
        public Builder withUserAgent(String userAgent) { this.userAgent = userAgent; return this; }
        public Builder withTimestamp(Long timestamp) { this.timestamp = timestamp; return this; }
        public Builder withType(String type) { this.type = type; return this; }
        public Builder withName(String name) { this.name = name; return this; }
        public Builder withAttributes(String[] attributes) { this.attributes = attributes; return this; }

        /**
         * The builder's values are read once here, so the builder can keep changing and produce
         * further events.
         */
        public Event build() {
            return new Event(this);
        }
    }
}
