package io.didomi.sdk.events;

/**
 * Stand-in for the Didomi consent SDK (not served here): sent to each {@link EventListener} when
 * the user's consent choice changes.
 */
public class ConsentChangedEvent {
    @Override
    public String toString() {
        return "ConsentChangedEvent";
    }
}
