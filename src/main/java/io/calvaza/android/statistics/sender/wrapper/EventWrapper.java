/*
 * Callers append batches of lines at any time, and the text builds up until a single wrap call
 * takes all of it.
 */
package io.calvaza.android.statistics.sender.wrapper;

/**
 * Stores csv lines of events and hands them out again, all at once.
 */
public interface EventWrapper {

    void append(String csvLines);

    /**
     * @return the stored lines, which are no longer stored afterwards, or null when there are none.
     */
    String wrap();
}
