// Stand-in for the Flutter embedding (io.flutter, not served here): tells Dart the app's
// lifecycle state on the "flutter/lifecycle" channel.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

public class LifecycleChannel {

    public static final String CHANNEL = "flutter/lifecycle";

    private final DartExecutor dartExecutor;
    private String state;

    public LifecycleChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    /**
     * The last state sent, or null before any.
     */
    public String getState() {
        return state;
    }

    private void send(String newState) {
        // Like the engine, a state is sent only when it changes.
        if (!newState.equals(state)) {
            state = newState;
            // Here the state goes out as the name of a method call, while the real channel sends
            // it as a plain string message.
            dartExecutor.send(CHANNEL, new MethodCall(newState, null), null);
        }
    }
}
