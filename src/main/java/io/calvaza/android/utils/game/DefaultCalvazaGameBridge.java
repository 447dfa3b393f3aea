/*
 * Delivers events to the page in a WebView by building a javascript: URL that calls
 * jsInterface.communicate. The event's string value is the first argument, and the converted data
 * follows when the converter yields non-empty JSON. The URL is loaded through webView.post, so
 * sendEvent can be called from any thread while loading runs on the view's thread.
 */
package io.calvaza.android.utils.game;

import android.webkit.WebView;

import io.calvaza.android.common.Converter;
import io.calvaza.android.common.utils.StringUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultCalvazaGameBridge implements CalvazaGameBridge {

    @NotNull private final WebView webView;
    @NotNull private final Converter<Object, String> objectToJsonConverter;

    public DefaultCalvazaGameBridge(@NotNull WebView webView,
        @NotNull Converter<Object, String> objectToJsonConverter) {
        this.webView = webView;
        this.objectToJsonConverter = objectToJsonConverter;
    }

    @Override public void sendEvent(@NotNull GameEvent gameEvent, @Nullable Object data) {
        StringBuilder jsCommand = new StringBuilder("javascript:jsInterface").append(".communicate(\"")
           .append(gameEvent.value()).append("\"");
        // The JSON is inserted as a JavaScript expression, not as a quoted string. When the result
        // is empty, the call carries only the event name, e.g.
        // jsInterface.communicate("event.onScreenshotTaken").
        String json = objectToJsonConverter.convert(data);

        if (StringUtils.isNotEmpty(json)) {
            jsCommand.append(", ").append(json);
        }

        jsCommand.append(")");
        webView.post(new Runnable() {
            @Override public void run() {
                webView.loadUrl(jsCommand.toString());
            }
        });
    }
}
