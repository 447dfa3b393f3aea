/*
 * Builds the Android Notification for the start, progress, completion and error of an update. Each
 * takes a silent flag and a nullable id of the data being updated, and the progress one also takes
 * max and progress counts.
 */
package io.calvaza.android.manager.tourdata.providers;

import android.app.Notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface UpdateNotificationProvider {

    @NonNull Notification getOnStartNotification(boolean silent, @Nullable String currentDataId);
    @NonNull Notification getOnProgressNotification(boolean silent, @Nullable String currentDataId, int max, int progress);
    @NonNull Notification getOnCompleteNotification(boolean silent, @Nullable String currentDataId);
    @NonNull Notification getOnErrorNotification(boolean silent, @Nullable String currentDataId);

}
