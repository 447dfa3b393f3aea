package io.calvaza.android.statistics.sender.http;

/**
 * Posts csv lines of events to the collect API.
 */
public interface HttpEventClient {

    /**
     * @return true when the collect API accepted the lines.
     */
    boolean post(String csvLines);
}
