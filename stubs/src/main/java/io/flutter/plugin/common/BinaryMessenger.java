// Stand-in for the Flutter embedding (io.flutter, not served here): the link between the Android
// side and the Dart side. With no Dart runtime, messages are the call objects themselves.
package io.flutter.plugin.common;

/**
 * Carries method calls between the two sides, per channel name.
 */
public interface BinaryMessenger {

    /**
     * Sets the Android-side handler of the calls that arrive on channel; null removes it.
     */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Sends a call from the Android side to the Dart side of channel.
     */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
