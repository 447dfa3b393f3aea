/*
 * Decorator that adds the fixed values of a provider to every event before passing it on. The
 * provider is asked for a new base event on each send, and that base is then filled with the
 * values of the caller's event.
 */
package io.calvaza.android.statistics.clients;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Provider;
import io.calvaza.android.statistics.StatisticsClient;
import io.calvaza.android.statistics.model.Event;

public class DecoratingEventStatisticsClient implements StatisticsClient {

    @NonNull
    private final StatisticsClient statisticsClient;

    @NonNull
    private final Provider<Event> fixedEventProvider;

    public DecoratingEventStatisticsClient(@NonNull StatisticsClient statisticsClient, @NonNull Provider<Event> fixedEventProvider) {
        this.statisticsClient = statisticsClient;
        this.fixedEventProvider = fixedEventProvider;
    }


    @Override
    public void send(Event event) {
        statisticsClient.send(Event.Builder.eventFrom(fixedEventProvider.get()).fillWithValues(event).build());
    }
}
