// Stand-in for the Flutter embedding (io.flutter, not served here). There is no Dart runtime: the
// Dart side of a channel is whatever handler is given to setDartHandler, and calls from Dart come
// in through dispatchFromDart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the Dart entrypoint and carries the channel messages between both sides.
 */
public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> androidHandlers = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        // A second entrypoint throws here, while the real executor only logs a warning and ignores
        // the call.
        if (this.entrypoint != null) {
            throw new IllegalStateException("Dart is already executing");
        }
        this.entrypoint = entrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            androidHandlers.remove(channel);
        } else {
            androidHandlers.put(channel, handler);
        }
    }

    /**
     * A call that no Dart handler takes, or sent before Dart runs, is answered notImplemented.
     */
    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result callback) {
        MethodChannel.MethodCallHandler dart = isExecutingDart() ? dartHandlers.get(channel) : null;
        MethodChannel.Result reply = callback != null ? callback : NO_REPLY;
        if (dart == null) {
            reply.notImplemented();
        } else {
            dart.onMethodCall(call, reply);
        }
    }

    /**
     * Sets the Dart side's handler of channel (what the Dart program would register).
     */
    public void setDartHandler(String channel, MethodChannel.MethodCallHandler handler) {
        dartHandlers.put(channel, handler);
    }

    /**
     * Delivers a call made by Dart on channel to its Android handler; with none, the call is
     * answered notImplemented.
     */
    public void dispatchFromDart(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = androidHandlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(call, reply);
        }
    }

    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
