package io.didomi.sdk.exceptions;

/**
 * Stand-in for the Didomi consent SDK (not served here): the consent status was asked for before
 * {@link io.didomi.sdk.Didomi#initialize} ran.
 */
public class DidomiNotReadyException extends Exception {
    public DidomiNotReadyException() {
        super("Didomi is not initialized");
    }
}
