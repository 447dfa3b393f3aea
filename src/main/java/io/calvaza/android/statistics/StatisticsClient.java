/*
 * Single-method sink for Event objects; each implementation decides how events are stored and
 * sent.
 */
package io.calvaza.android.statistics;

import io.calvaza.android.statistics.model.Event;

/**
 * Takes the events of the application and hands them on to be stored and sent.
 */
public interface StatisticsClient {
    void send(Event event);
}
