/*
 * Shows a packaged web page, the index.html of an unzipped folder, in a WebView for an asset pid
 * passed in the launching intent. start() puts the pid, a title and an optional section ordinal
 * into extras. onCreate reads them back, sends a screen event when the pid maps to one, sets up
 * the views and subscribes to fetchAsset. fetchAsset resolves the pid through the asset repository
 * to a local folder, trying a copy bundled in the app assets before downloading a zip. loadWebView
 * then replaces the spinner with the page, and any failure shows a toast and closes the screen.
 */
package com.bratero.android.ui.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratero.android.utils.SharedHelpers;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.analytics.AnalyticsScreenName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RepositoriesInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.dialogs.TextDialog;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.navigation.SecondLevelNavigationAppBarActivity;
import com.bratero.android.utils.FileUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import io.calvaza.android.ui.CalvazaUi;

import java.io.File;

import rx.Single;

/**
 * WebView to display asset as file.
 */
public class AssetWebViewActivity extends SecondLevelNavigationAppBarActivity {
    private static final String TAG = AssetWebViewActivity.class.getSimpleName();
    /**
     * Extra keys are prefixed with the class simple name, so they cannot collide with keys of the
     * same suffix used by other activities.
     */
    private static final String EXTRA_REF_ASSET_PID = SharedHelpers.concat(TAG, ".EXTRA_REF_ASSET_PID");
    private static final String EXTRA_TITLE = SharedHelpers.concat(TAG, ".EXTRA_TITLE");

    /**
     * Both views are assigned in onCreate before fetchAsset is subscribed, so loadWebView finds
     * them set.
     */
    private WebView webview;
    private ProgressBar loading;

    /**
     * A null or empty pid fails at once with an error Single, which the error handler in onCreate
     * turns into a toast and finish().
     */
    private Single<File> fetchAsset(final String ref) {
        Logger.log(Logger.Level.DEBUG, TAG, "fetchAsset ref: " + ref);
        if (TextUtils.isEmpty(ref)) return Single.error(new RuntimeException("Empty asset pid"));
        // The repository result is turned into a Single so that flatMap receives a single asset
        // whose id and uri drive the rest of the chain.
        return RepositoriesInjector.assetDataRepository().getAsset(ref)
                .toSingle()
                .flatMap(inventoryAsset -> {
                    Logger.log(Logger.Level.DEBUG, TAG, "fetchAsset computed: " + inventoryAsset.getId());
                    // Colons in the id become hyphens so the id can be used as a file name; for
                    // example, an id "a:b" gives the folder "a-b" and the temporary zip "a-b.zip",
                    // both under getFilesDir().
                    final String assetName = inventoryAsset.getId().replaceAll(":", "-");
                    final File destinationPath = new File(getFilesDir(), assetName);
                    // The fallback Single is only subscribed by onErrorResumeNext when unzipping
                    // the bundled copy fails; it downloads into tmpZip and then unzips into the
                    // same destination folder.
                    final File tmpZip = new File(getFilesDir(), SharedHelpers.concat(assetName, ".zip"));
                    // Use the bundled copy if present, otherwise download and unzip it
                    return FileUtils.unzipFileFromAssets(getAssets(),
                            "calvaza-ui/inventory-assets/" + assetName,
                            destinationPath)
                            .onErrorResumeNext(FileUtils.downloadToFile(inventoryAsset.getUri(), tmpZip)
                                    .flatMap(zipFile -> FileUtils.unzipFile(zipFile, destinationPath)));
                });
    }

    private void loadWebView(File path) {
        Logger.log(Logger.Level.DEBUG, TAG, "loadWebView");
        // The page must sit as index.html at the root of the unzipped folder. The WebView is shown
        // and the spinner hidden only after this load has been requested.
        webview.loadUrl("file:///" + path.getAbsolutePath() + "/index.html");
        webview.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
    }

    /**
     * Only two fixed pids map to screens, rules and credits. Any other pid, including null,
     * returns null, and onCreate then sends neither the screen event nor the back-click event.
     */
    private AnalyticsScreenName screenNameFrom(String assetUri) {
        AnalyticsScreenName screenName = null;
        if (TextUtils.equals("wzobj:zip_nqE1WB0B0", assetUri)) {
            screenName = AnalyticsScreenName.ANALYTICS_SCREEN_RULES;
        } else if (TextUtils.equals("wzobj:zip_zMeVMZGqw", assetUri)) {
            screenName = AnalyticsScreenName.ANALYTICS_SCREEN_CREDITS;
        }
        return screenName;
    }

    /**
     * When section is null no EXTRA_SECTION is added, and onCreate reads its absence as a cue to
     * drop the container's bottom margin. setPackage limits the intent to this app's package.
     */
    public static void start(@NonNull Context context, String assetPid, String title, @Nullable AppSection section) {
        final Intent intent = SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, AssetWebViewActivity.class);
        intent.putExtra(EXTRA_REF_ASSET_PID, assetPid);
        intent.putExtra(EXTRA_TITLE, title);
        intent.setPackage(context.getPackageName());
        if (section != null) {
            intent.putExtra(BaseActivity.EXTRA_SECTION, section.ordinal());
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");
        // A missing pid arrives as null and ends in the fetchAsset error path.
        final String assetPid = getIntent().getStringExtra(EXTRA_REF_ASSET_PID);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        final AnalyticsScreenName screenName = screenNameFrom(assetPid);
        setContentView(R.layout.webview);
        if (screenName != null) {
            ManagerInjector.analyticsManager().send(screenName);
        }
        // The top padding follows the system window insets so the header is not drawn under the
        // status bar.
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.webview_root));
        findViewById(R.id.webview_back).setOnClickListener(v -> {
            if (screenName != null)
                ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_CLICK_BACK, screenName.label());
            finish();
        });
        // With no section, the container's bottom margin is set to 0 so the page uses the space
        // the layout otherwise keeps at the bottom.
        if (!getIntent().hasExtra(BaseActivity.EXTRA_SECTION)) {
            View webviewContainer = findViewById(R.id.webview_container);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) webviewContainer.getLayoutParams();
            rlp.bottomMargin = 0;
            webviewContainer.setLayoutParams(rlp);
        }
        ((TextView) findViewById(R.id.webview_title)).setText(title);
        webview = findViewById(R.id.webview);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only http and https links are intercepted. They open an external-link dialog,
                // and returning true stops the WebView from navigating. Other schemes, such as
                // file: links between the unpacked pages, return false and load in place.
                final boolean isUrl = url != null && (url.startsWith("http://") || url.startsWith("https://"));
                if (isUrl && !TextUtils.isEmpty(url))
                    TextDialog.Builder.externalLinkUrlDialog(webView.getContext(), url).create().show();
                return isUrl;
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webview.getSettings();
        // These flags let the local index.html load sibling files of the unzipped folder through
        // file: URLs.
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        // The WebView stays hidden and the spinner visible until loadWebView runs.
        webview.setVisibility(View.GONE);
        loading = findViewById(R.id.webview_loading);
        loading.setVisibility(View.VISIBLE);
        // On success the folder goes to loadWebView. On any error, including an empty pid or a
        // failed download or unzip, the error is logged, the localized "route.error" text is
        // toasted and the activity finishes.
        fetchAsset(assetPid).compose(RxInjector.singleSchedulers()).subscribe(this::loadWebView,
                error -> {
                    Logger.logError(TAG, "fetchAsset", error);
                    Toast.makeText(this, CalvazaUi.calvazaUiRetriever().getText("route.error"), Toast.LENGTH_SHORT).show();
                    finish();
                });
    }
}
