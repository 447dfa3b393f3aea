// Stand-in for the Flutter embedding (io.flutter, not served here): a named method channel.
package io.flutter.plugin.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Calls methods on the Dart side of a channel and answers the calls that Dart makes on it.
 */
public class MethodChannel {

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /**
     * Each incoming call may be answered once: a second answer throws IllegalStateException.
     */
    public void setMethodCallHandler(MethodCallHandler handler) {
        // A handler that throws here lets the exception reach the messenger, unlike Flutter's
        // MethodChannel, which catches a RuntimeException from the handler and answers the call
        // with an error.
        messenger.setMessageHandler(name, handler == null ? null
                : (call, result) -> handler.onMethodCall(call, new SingleReply(result)));
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, new MethodCall(method, arguments), callback);
    }

    private static final class SingleReply implements Result {
        private final Result reply;
        private final AtomicBoolean done = new AtomicBoolean();

        SingleReply(Result reply) {
            this.reply = reply;
        }

        private void once() {
            if (done.getAndSet(true)) {
                throw new IllegalStateException("Reply already submitted");
            }
        }

        @Override
        public void success(Object result) {
            once();
            reply.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            once();
            reply.error(errorCode, errorMessage, errorDetails);
        }

        @Override
        public void notImplemented() {
            once();
            reply.notImplemented();
        }
    }
}
