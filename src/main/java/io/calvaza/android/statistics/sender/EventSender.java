package io.calvaza.android.statistics.sender;

/**
 * Sends the stored events.
 */
public interface EventSender {

    /**
     * @return true while there may be events left to send, false when nothing was stored.
     */
    boolean send();
}
