/*
 * Loads a remote URL in a WebView, with a back button and a loading spinner, using the webview_cnc
 * layout. onCreate maps the URL to an analytics screen, sends it when found, and tags the back
 * click with it. The WebViewClient shows the spinner when a page starts and hides it when it
 * finishes, starts the chatbot onboarding scene when that exact page finishes, and answers HTTP
 * auth only from the launched URL's host. Every link, including outside ones, loads inside this
 * WebView.
 */
package com.bratero.android.ui.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationActivity;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

/**
 * WebView to display web URL.
 */
public class UrlWebViewCnCActivity extends SecondLevelNavigationActivity {
    private static final String TAG = UrlWebViewCnCActivity.class.getSimpleName();
    private static final String EXTRA_URL = SharedHelpers.concat(TAG, ".EXTRA_URL");
    private static final String EXTRA_TITLE = SharedHelpers.concat(TAG, ".EXTRA_TITLE");

    /**
     * Only exact matches count: the chatbot address, three page templates with {lang} filled from
     * the locale repository, and the ordering root, which also maps to prices. A null or unknown
     * url returns null, since TextUtils.equals accepts null without throwing.
     */
    private AnalyticsScreenName screenNameFrom(String url) {

            if (TextUtils.equals(url, "https://chat.service.example/fr/chat?id=CHATBOT_APP_ID&fullscreen=1&header=0")) {
                return AnalyticsScreenName.ANALYTICS_SCREEN_CHATBOT;
            } else if (TextUtils.equals(url, "https://www.themepark.example/france/{lang}/iframe/calendar".replace("{lang}", RepositoriesInjector.localeRepository().getLang()))) {
                return AnalyticsScreenName.ANALYTICS_SCREEN_CALENDAR;
            } else if (TextUtils.equals(url, "https://www.themepark.example/france/{lang}/iframe/tarif".replace("{lang}", RepositoriesInjector.localeRepository().getLang()))) {
                return AnalyticsScreenName.ANALYTICS_SCREEN_PRICES;
            } else if (TextUtils.equals(url, "https://www.themepark.example/france/{lang}/iframe/access".replace("{lang}", RepositoriesInjector.localeRepository().getLang()))) {
                return AnalyticsScreenName.ANALYTICS_SCREEN_ACCESS;
            } else if (TextUtils.equals(url, "https://ordering.park.example/")) {
                return AnalyticsScreenName.ANALYTICS_SCREEN_PRICES;
            } else {
                return null;
            }
    }

    /**
     * Puts the url, the title and, when given, the section ordinal into class-scoped extras, and
     * limits the intent to this app's package.
     */
    public static void start(@NonNull Context context, String url, String title, AppSection section) {
        final Intent intent = SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, UrlWebViewCnCActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.setPackage(context.getPackageName());
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        final String url = getIntent().getStringExtra(EXTRA_URL);
        getIntent().getStringExtra(EXTRA_TITLE);
        // Computed before the layout so the back listener can capture it.
        final AnalyticsScreenName screenName = screenNameFrom(url);
        setContentView(R.layout.webview_cnc);
        if (screenName != null) {
            ManagerInjector.analyticsManager().send(screenName);
        }
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.webview_root));
        // The screen event is only sent for known urls, but the back click is always sent, with
        // the label "webview" when no screen matched.
        findViewById(R.id.webview_back).setOnClickListener(v -> {
            ManagerInjector.analyticsManager().send(
                    AnalyticsClickName.ANALYTICS_CLICK_BACK, screenName != null ? screenName.label() : "webview");
            finish();
        });
        // The spinner is captured by the client below, which shows it on every page start and
        // hides it on every page finish.
        final ProgressBar loading = findViewById(R.id.webview_loading);
        loading.setVisibility(View.VISIBLE);
        WebView webView = findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log(Logger.Level.DEBUG, TAG, "onPageFinished");
                loading.setVisibility(View.GONE);
                // The onboarding scene starts each time the exact chatbot address finishes
                // loading, anchored on this activity's onboarding_chatbot view.
                if (TextUtils.equals(url, "https://chat.service.example/fr/chat?id=CHATBOT_APP_ID&fullscreen=1&header=0")) {
                    ManagerInjector.onboardingManager(UrlWebViewCnCActivity.this)
                            .addScene("onboarding.chatbot", UrlWebViewCnCActivity.this.findViewById(R.id.onboarding_chatbot))
                            .start();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.log(Logger.Level.DEBUG, TAG, "onPageStarted");
                loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                Logger.log(Logger.Level.DEBUG, TAG, "onReceivedHttpAuthRequest");
                // The captured url here is the launched one, not the current page. Credentials are
                // supplied only when the challenging host matches its host, ignoring case; any
                // other host gets super's default handling.
                if (host != null && url != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
                    handler.proceed("HTTP_AUTH_USER", "HTTP_AUTH_PASSWORD");
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.log(Logger.Level.DEBUG, TAG, "shouldOverrideUrlLoading");
                // Returning false for every url keeps all navigation, including links to other
                // sites, inside this WebView, and no dialog is shown.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        // Remote debugging of WebView contents is on only for debuggable builds, and this static
        // call applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // Pages may start media without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        webSettings.setBuiltInZoomControls(false);
        // The WebView honours the page's viewport meta tag instead of using the device width as
        // the layout width.
        webSettings.setUseWideViewPort(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        // loadUrl runs last so the client and the settings apply from the first request onward.
        webView.loadUrl(url);
    }
}
