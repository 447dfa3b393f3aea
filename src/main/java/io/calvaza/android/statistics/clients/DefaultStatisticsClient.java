/*
 * Innermost client: it turns each event into one CSV line with the given converter and appends
 * that line to the event wrapper. It neither batches nor sends anything itself, and null handling
 * is left to the converter and the wrapper.
 */
package io.calvaza.android.statistics.clients;

import androidx.annotation.NonNull;

import io.calvaza.android.common.Converter;
import io.calvaza.android.statistics.StatisticsClient;
import io.calvaza.android.statistics.model.Event;
import io.calvaza.android.statistics.sender.wrapper.EventWrapper;

public class DefaultStatisticsClient implements StatisticsClient {

    @NonNull
    private final EventWrapper eventWrapper;

    @NonNull
    private final Converter<Event, String> eventToCsvLineConverter;

    public DefaultStatisticsClient(@NonNull EventWrapper eventWrapper, @NonNull Converter<Event, String> eventToCsvLineConverter) {
        this.eventWrapper = eventWrapper;
        this.eventToCsvLineConverter = eventToCsvLineConverter;
    }

    @Override
    public void send(Event event) {
        eventWrapper.append(eventToCsvLineConverter.convert(event));
    }
}
