/*
 * Holds process-wide static kiosk settings. A Builder from prepareFor collects them, and
 * Builder.initialize commits them through initializeWith. That method registers lifecycle
 * callbacks for lock task mode and the kiosk screen, registers a receiver for power broadcasts,
 * and caches the app's PackageInfo. It then swaps the static defaults for the builder's values,
 * which other classes read through the static getters. Before initialize, those getters return the
 * no-op listener and downloader, a retriever emitting an empty AvailableUpdate, and a blank
 * PackageInfo. Each further initialize call registers another set of callbacks and another
 * receiver.
 */
package io.calvaza.android.kiosk;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import io.calvaza.android.kiosk.activities.KioskActivityLifecycleCallback;
import io.calvaza.android.kiosk.activities.StartingLockTaskActivityLifecycleCallBack;
import io.calvaza.android.kiosk.beans.AvailableUpdate;
import io.calvaza.android.kiosk.listeners.KioskDeviceListener;
import io.calvaza.android.kiosk.managers.AndroidLockTaskManager;
import io.calvaza.android.kiosk.receivers.KioskDeviceReceiver;

import java.util.ArrayList;
import java.util.List;

import rx.Single;

public class CalvazaKiosk {

    @NonNull
    private static KioskDeviceListener kioskDeviceListener = KioskDeviceListener.NO_OP;
    /**
     * This default emits an AvailableUpdate built from the builder's defaults, not null. After
     * initialize it is replaced by the Builder's retriever, whose own default emits null.
     */
    @NonNull
    private static Single<AvailableUpdate> availableUpdateRetriever = Single.just(AvailableUpdate
        .Builder.availableUpdate().build());
    @NonNull
    private static ApkFileDownloader apkFileDownloader = ApkFileDownloader.NO_OP;
    /**
     * Stays a blank PackageInfo, with a null versionName and versionCode 0, until initialize finds
     * the app's package.
     */
    @NonNull
    private static PackageInfo packageInfo = new PackageInfo();

    /**
     * Replaced only when the builder collected at least one package. When replaced, it is the same
     * list that the lock task callback appends the app's own package to, so readers see those
     * additions.
     */
    @NonNull
    private static List<String> authorizeExtraPackageName = new ArrayList<>();

    @NonNull
    public static List<String> authorizeExtraPackageName() {
        return authorizeExtraPackageName;
    }

    @NonNull
    public static Single<AvailableUpdate> availableUpdateRetriever() {
        return availableUpdateRetriever;
    }

    @NonNull
    public static ApkFileDownloader getApkFileDownloader() {
        return apkFileDownloader;
    }

    private static void initializeWith(@NonNull Builder builder) {
        // Lock task mode is on by default, and allowsTaskModeFailures defaults to false. The
        // callback therefore throws by default when the app is not device owner.
        if (builder.lockTaskEnabled) {
            final StartingLockTaskActivityLifecycleCallBack startingLockTaskActivityLifecycleCallBack = new
                StartingLockTaskActivityLifecycleCallBack(new AndroidLockTaskManager(),
                builder.application.getPackageName(),
                builder.kioskActivity,
                !builder.allowsTaskModeFailures,
                builder.authorizeExtraPackageName);
            builder.application.registerActivityLifecycleCallbacks(startingLockTaskActivityLifecycleCallBack);
        }

        // The kiosk screen callback exists only when a kiosk activity was given. Without one, the
        // lock task callback also has no kiosk activity to exempt.
        if (builder.kioskActivity != null) {
            final KioskActivityLifecycleCallback lifecycleCallback = new KioskActivityLifecycleCallback(builder
                .kioskActivity);
            builder.application.registerActivityLifecycleCallbacks(lifecycleCallback);
        }

        // Flags 0 request no extra details. If the lookup fails, the earlier PackageInfo stays in
        // place.
        try {
            packageInfo = builder.application.getPackageManager().getPackageInfo(builder.application.getPackageName(),
                0);
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }

        // With an empty builder list the static field keeps its own separate list. The lock task
        // callback still receives the builder's list.
        if (builder.authorizeExtraPackageName.size() > 0) {
            authorizeExtraPackageName = builder.authorizeExtraPackageName;
        }

        kioskDeviceListener = builder.deviceListener;
        // Power broadcasts are protected ones, sent only by the system, which reach a not exported receiver too
        ContextCompat.registerReceiver(builder.application, new KioskDeviceReceiver(), KioskDeviceReceiver.intentFilter(),
            ContextCompat.RECEIVER_NOT_EXPORTED);
        // Replaced unconditionally, so an unset builder value overrides the static default.
        availableUpdateRetriever = builder.availableUpdateRetriever;
        apkFileDownloader = builder.apkFileDownloader;
    }

    @NonNull
    public static KioskDeviceListener kioskDeviceListener() {
        return kioskDeviceListener;
    }

    @NonNull
    public static PackageInfo packageInfo() {
        return packageInfo;
    }

    public static Builder prepareFor(@NonNull Application application) {
        return new Builder(application);
    }

    /**
     * Each setter returns this for chaining. Nothing takes effect until initialize is called.
     */
    public static class Builder {

        @NonNull
        private final Application application;

        private Class<? extends Activity> kioskActivity;
        @NonNull
        private KioskDeviceListener deviceListener = KioskDeviceListener.NO_OP;
        @NonNull
        private Single<AvailableUpdate> availableUpdateRetriever = Single.just(null);
        @NonNull
        private ApkFileDownloader apkFileDownloader = ApkFileDownloader.NO_OP;
        /**
         * Handed by reference to both the lock task callback and, when non-empty, the static
         * field.
         */
        private List<String> authorizeExtraPackageName = new ArrayList<>();

        private boolean lockTaskEnabled = true;
        private boolean allowsTaskModeFailures = false;

        public Builder(@NonNull Application application) {
            this.application = application;
        }

        public void initialize() {
            initializeWith(this);
        }

        public Builder withAllowsTaskModeFailures(boolean allowsTaskModeFailures) {
            this.allowsTaskModeFailures = allowsTaskModeFailures;
            return this;
        }

        public Builder withAuthorizeBundle(@Nullable String packageName) {
            // Duplicates are skipped. A null name is accepted, but at most once, because
            // contains(null) matches an earlier null entry.
            if (!authorizeExtraPackageName.contains(packageName))
                authorizeExtraPackageName.add(packageName);

            return this;
        }

        public Builder withAvailableUpdateRetriever(@NonNull Single<AvailableUpdate> availableUpdateRetriever) {
            this.availableUpdateRetriever = availableUpdateRetriever;
            return this;
        }

        public Builder withDeviceListener(@NonNull final KioskDeviceListener deviceListener) {
            this.deviceListener = deviceListener;
            return this;
        }

        public Builder withFileDownloader(@NonNull ApkFileDownloader apkFileDownloader) {
            this.apkFileDownloader = apkFileDownloader;
            return this;
        }

        /**
         * Passing null leaves the kiosk screen unregistered.
         */
        public Builder withKioskActivity(@Nullable Class<? extends Activity> kioskActivity) {
            this.kioskActivity = kioskActivity;
            return this;
        }

        public Builder withLockTaskMode(boolean lockTaskEnabled) {
            this.lockTaskEnabled = lockTaskEnabled;
            return this;
        }
    }
}
