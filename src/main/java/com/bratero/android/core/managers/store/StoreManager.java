/*
 * Answers whether the Play Store reports an update, and opens a store page for a fixed package id.
 * hasAvailableUpdate builds a Single that, on each subscription, asks the AppUpdateManager for
 * update info and emits one boolean from its success or failure listener. openFrom tries the store
 * app's market link first and falls back to the web page when no activity handles that link.
 */
package com.bratero.android.core.managers.store;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;

import rx.Single;
import rx.SingleSubscriber;

@SuppressWarnings("WeakerAccess")
public class StoreManager
{
    private static final String TAG = "StoreManager";

    /**
     * The package id is appended straight after either prefix; the market scheme needs an
     * installed app that handles it.
     */
    private static final String STORE_DEEP_LINK = "market://details?id=";
    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    @NonNull
    private final AppUpdateManager appUpdateManager;

    /**
     * The update manager is created once from the given context and is reused for every lookup.
     */
    public StoreManager(@NonNull Context context)
    {
        this.appUpdateManager = AppUpdateManagerFactory.create(context);
    }

    public Single<Boolean> hasAvailableUpdate()
    {
        // Nothing is requested until subscription, and each subscription makes a new request.
        return Single.<Boolean>create(this::requestUpdateInfo);
    }

    private void requestUpdateInfo(SingleSubscriber<? super Boolean> singleSubscriber)
    {
        Task<AppUpdateInfo> appUpdateInfoTask = this.appUpdateManager.getAppUpdateInfo();
        // A failed lookup emits false instead of an error, so callers never receive the exception.
        // Success and failure each answer once; a complete listener would answer a second time.
        appUpdateInfoTask
                .addOnSuccessListener(appUpdateInfo -> emitUpdateAvailability(singleSubscriber, appUpdateInfo))
                .addOnFailureListener(exception -> emitFalse(singleSubscriber, exception));
    }

    private static void emitUpdateAvailability(SingleSubscriber<? super Boolean> singleSubscriber,
            AppUpdateInfo appUpdateInfo)
    {
        // Only UPDATE_AVAILABLE counts; UPDATE_NOT_AVAILABLE, UNKNOWN and
        // DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS all emit false.
        singleSubscriber.onSuccess(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE);
    }

    @SuppressWarnings("UnusedParameters")
    private static void emitFalse(SingleSubscriber<? super Boolean> singleSubscriber, @Nullable Exception ignored)
    {
        singleSubscriber.onSuccess(false);
    }

    @SuppressWarnings("UnusedParameters")
    private static void emitFalse(SingleSubscriber<? super Boolean> singleSubscriber, @Nullable Task<AppUpdateInfo> ignored)
    {
        singleSubscriber.onSuccess(false);
    }

    /**
     * The ActivityNotFoundException thrown when nothing can open the market link leads to the
     * https page instead; an exception from that second start is not caught here.
     */
    public void openFrom(Activity activity)
    {
        try
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DEEP_LINK + "com.example.app")));
        }
        catch (ActivityNotFoundException e)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(STORE_URL + "com.example.app")));
        }
    }
}
