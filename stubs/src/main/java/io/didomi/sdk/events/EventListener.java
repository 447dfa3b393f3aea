package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK (not served here): callers override the events they want.
 */
public abstract class EventListener {
    public void consentChanged(ConsentChangedEvent event) {
    }
}
