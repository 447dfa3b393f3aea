/*
 * Prepares a WebView to host a game page and returns the bridge used to talk to it. It tunes the
 * WebView settings and builds a DefaultCalvazaGameBridge. It then wraps the caller's listener with
 * locale and orientation listeners in one composite, tells that composite the bridge is attached,
 * and exposes it to page script as JsNativeInterface.
 */
package io.calvaza.android.utils.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import io.calvaza.android.utils.CalvazaUtils;
import io.calvaza.android.utils.converters.ObjectToJsonConverter;
import io.calvaza.android.utils.game.DefaultCalvazaGameBridge;
import io.calvaza.android.utils.game.JsNativeInterface;
import io.calvaza.android.utils.game.CalvazaGameBridge;
import io.calvaza.android.utils.game.CalvazaGameListener;
import io.calvaza.android.utils.game.listeners.CompositeCalvazaGameListener;
import io.calvaza.android.utils.game.listeners.SetLocaleCalvazaGameListener;
import io.calvaza.android.utils.game.listeners.SetOrientationCalvazaGameListener;
import io.calvaza.android.utils.providers.AndroidOrientationProvider;

public class GameUtils {

    @SuppressLint({"SetJavaScriptEnabled", "NewApi", "AddJavascriptInterface"})
    @NonNull
    public static CalvazaGameBridge configureForCalvazaGames(@NonNull WebView webview, @NonNull CalvazaGameListener calvazaGameListener) {
        // Remote WebView debugging is switched on only for debuggable builds; the setting is
        // static, so it applies to every WebView in the process.
        if ((webview.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Lets game audio and video start without a tap, while pages loaded from file URLs stay
        // barred from reaching other origins or files.
        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setUseWideViewPort(true);
        // JavaScript must be on, or the page could never reach the interface registered below.
        webview.getSettings().setJavaScriptEnabled(true);

        Context context = webview.getContext();
        AndroidOrientationProvider orientationProvider = new AndroidOrientationProvider(context.getApplicationContext());

        DefaultCalvazaGameBridge bridge = new DefaultCalvazaGameBridge(webview, new ObjectToJsonConverter());
        CompositeCalvazaGameListener listener = CompositeCalvazaGameListener.compositeCalvazaGameListener(
                calvazaGameListener,
                new SetLocaleCalvazaGameListener(bridge, CalvazaUtils.utilsLocaleProvider()),
                new SetOrientationCalvazaGameListener(bridge, orientationProvider)
        );
        // The listeners receive the bridge before the interface built on the same listener is
        // exposed to page script.
        listener.onBridgeAttached(bridge);

        webview.addJavascriptInterface(new JsNativeInterface(listener), "JsNativeInterface");

        return bridge;
    }
}
