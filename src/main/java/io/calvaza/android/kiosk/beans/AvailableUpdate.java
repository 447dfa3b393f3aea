/*
 * Immutable description of an available update: version code, version name and the URL of its
 * package. Instances come only from the nested Builder, whose fields are copied once in the
 * constructor. Unset strings stay empty, so `availableUpdate().build()` yields version code 0 with
 * empty name and URL.
 */
package io.calvaza.android.kiosk.beans;

import androidx.annotation.NonNull;

/**
 * Bean representing an update version of the current apk.
 */
public class AvailableUpdate {

    private final long versionCode;
    @NonNull
    private final String versionName;
    @NonNull
    private final String packageUrl;

    /**
     * Copies the builder's current values, so later builder calls don't change this instance and
     * one builder can build several updates.
     */
    public AvailableUpdate(Builder builder){
        versionCode = builder.versionCode;
        versionName = builder.versionName;
        packageUrl  = builder.packageUrl;
    }

    /**
     * Fluent builder: every `with` method returns the same instance, so calls chain before
     * `build()`.
     */
    public static class Builder {
        @NonNull
        private String versionName = "";
        private long versionCode;
        @NonNull
        private String packageUrl = "";

        public static Builder availableUpdate(){
            return new Builder();
        }

        public Builder withVersionName(@NonNull final String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder withVersionCode(final long versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withPackageUrl(@NonNull final String packageUrl) {
            this.packageUrl = packageUrl;
            return this;
        }

        public AvailableUpdate build(){
            return new AvailableUpdate(this);
        }
    }

    @NonNull
    public String getPackageUrl() {
        return packageUrl;
    }

    public long getVersionCode() {
        return versionCode;
    }

    @NonNull
    public String getVersionName() {
        return versionName;
    }
}
