/*
 * Registered as Android activity lifecycle callbacks, it acts only in onActivityResumed; every
 * other callback is empty. Each resume looks up the statistics client and sends one screen event
 * named after the activity's class. The event carries only type, name and attributes, leaving the
 * other fields to whatever the client adds.
 */
package io.calvaza.android.statistics.activities;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.calvaza.android.statistics.CalvazaStatistics;
import io.calvaza.android.statistics.StatisticsClient;
import io.calvaza.android.statistics.model.Event;

/**
 * Sends a screen event each time an activity comes to the front, with the attributes that the activity gives
 * when it is an {@link EventAttributesProvider}.
 */
public class ScreenEventActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Looked up on every resume rather than held, so a client created after registration is
        // still used; when there is none, nothing is sent.
        StatisticsClient client = CalvazaStatistics.statisticsClient();
        if (client == null) {
            return;
        }
        // Activities that don't provide attributes send null, which the csv converter writes as no
        // attribute columns at all.
        String[] attributes = activity instanceof EventAttributesProvider
                ? ((EventAttributesProvider) activity).getEventAttributes() : null;
        // The simple class name becomes the event name, so renaming an activity class changes the
        // name its screen is recorded under.
        client.send(Event.Builder.event()
                .withType(Event.TYPE_SCREEN)
                .withName(activity.getClass().getSimpleName())
                .withAttributes(attributes)
                .build());
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
