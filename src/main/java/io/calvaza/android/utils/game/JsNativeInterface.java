/*
 * Object exposed to the page's JavaScript through its @JavascriptInterface methods. Both
 * communicate forms turn the event string into a GameEvent and pass it, with the raw data string,
 * to the listener.
 */
package io.calvaza.android.utils.game;

import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;

public class JsNativeInterface {

    @NonNull private final CalvazaGameListener listener;

    public JsNativeInterface(@NonNull CalvazaGameListener listener) {
        this.listener = listener;
    }

    /**
     * apiVersion is ignored, so this form behaves exactly like the two-argument one.
     */
    @JavascriptInterface @Deprecated
    public void communicate(String apiVersion, String event, String data) {
        listener.onEventReceived(GameEvent.gameEventFor(event), data);
    }

    @JavascriptInterface public void communicate(String event, String data) {
        listener.onEventReceived(GameEvent.gameEventFor(event), data);
    }

    /**
     * Returns true unconditionally whenever the page calls it.
     */
    @JavascriptInterface public boolean isMobileLibrary() {
        return true;
    }
}
