package io.didomi.sdk;

/**
 * Stand-in for the Didomi consent SDK (not served here): what {@link Didomi#initialize} is given.
 */
public class DidomiInitializeParameters {
    public final String apiKey;

    public DidomiInitializeParameters(String apiKey) {
        this.apiKey = apiKey;
    }
}
