/*
 * Background job that waits on a Sleeper and then asks an EventSender to send, repeating until a
 * send returns false, and then stops itself. The no-argument constructor takes both collaborators
 * from CalvazaStatistics, and the two-argument one accepts them directly.
 */
package io.calvaza.android.statistics.sender.service;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import io.calvaza.android.statistics.CalvazaStatistics;
import io.calvaza.android.statistics.sender.EventSender;
import io.calvaza.android.statistics.sleepers.Sleeper;

public class EventSenderService extends JobIntentService {

    @NonNull
    private final EventSender eventSender;

    @NonNull
    private final Sleeper sleeper;

    public EventSenderService() {
        this(CalvazaStatistics.statisticsEventSender(), CalvazaStatistics.statisticsSleeper());
    }

    @Override
    public void onHandleWork(@NonNull final Intent intent) {
        // Both constructors accept null for either collaborator, so a job built without them stops
        // at once and sends nothing.
        if (eventSender == null || sleeper == null) {
            stopSelf();
            return;
        }
        boolean shouldContinue;
        // Each send is preceded by a sleep, including the first one.
        do {
            sleeper.sleep();
            shouldContinue = eventSender.send();
        } while (shouldContinue);

        stopSelf();
    }

    public EventSenderService(@Nullable final EventSender eventSender,
                              @Nullable final Sleeper sleeper) {
        this.eventSender = eventSender;
        this.sleeper = sleeper;

    }
}
