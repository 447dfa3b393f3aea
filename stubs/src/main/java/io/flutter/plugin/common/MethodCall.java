// Stand-in for the Flutter embedding (io.flutter, not served here): a call on a method channel.
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

/**
 * A method name with its arguments, as a method channel carries it.
 */
public final class MethodCall {

    public final String method;

    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /**
     * The argument under key when the arguments are a map or a JSON object, null when there are
     * none; other arguments have no keys.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        }
        throw new ClassCastException();
    }
}
