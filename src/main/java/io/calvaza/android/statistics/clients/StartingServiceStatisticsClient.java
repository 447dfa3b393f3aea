/*
 * Forwards each event to a wrapped client and then enqueues work for EventSenderService through
 * JobIntentService, so every recorded event also schedules the sender service.
 */
package io.calvaza.android.statistics.clients;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import io.calvaza.android.statistics.StatisticsClient;
import io.calvaza.android.statistics.model.Event;
import io.calvaza.android.statistics.sender.service.EventSenderService;

public class StartingServiceStatisticsClient implements StatisticsClient {

    @NonNull
    private final Context context;
    @NonNull
    private final StatisticsClient statisticsClient;
    @NonNull
    private final Intent serviceToStart;

    public StartingServiceStatisticsClient(@NonNull Context context, @NonNull StatisticsClient statisticsClient, @NonNull Intent serviceToStart) {
        this.context = context;
        this.statisticsClient = statisticsClient;
        this.serviceToStart = serviceToStart;
    }

    @Override
    public void send(Event event) {
        // The wrapped client runs first, so the event has been handed off before the job is
        // enqueued. JobIntentService requires the same job id for every enqueue to one service
        // class, hence the fixed value.
        statisticsClient.send(event);
        // 1023 is the job id of the event sender work
        JobIntentService.enqueueWork(context, EventSenderService.class, 1023, serviceToStart);
    }
}
