/*
 * Downloads a PDF from a URL given in the intent, renders it, and lets the user share the file.
 * onCreate reads the URL, title and parent-name extras, shows a spinner, hides the download
 * button, and starts an Rx download into a file derived from the title. On success showPdfFile
 * renders the file. Only once rendering completes is pdfFile stored, the button shown and the
 * spinner hidden. Tapping the button asks for storage permission, and the result callback sends an
 * analytics event and calls downloadPdf, which shares pdfFile through a chooser.
 */
package com.bratero.android.ui.poi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.bratero.android.R;
import com.bratero.android.core.data.analytics.AnalyticsClickName;
import com.bratero.android.core.data.navigation.AppSection;
import com.bratero.android.core.injectors.ManagerInjector;
import com.bratero.android.core.injectors.RxInjector;
import com.bratero.android.ui.common.navigation.BaseActivity;
import com.bratero.android.ui.common.calvaza.SettingsTextView;
import com.bratero.android.utils.FileUtils;
import com.bratero.android.utils.log.Logger;

import dev.chrisbanes.insetter.Insetter;
import dev.chrisbanes.insetter.Side;

import java.io.File;

public class PoiDetailKeysPDFActivity extends BaseActivity {
    /**
     * The constant TAG.
     */
    private static final String TAG = PoiDetailKeysPDFActivity.class.getSimpleName();

    /**
     * The three extra keys carry the PDF's URL, the title used to name the local file, and the
     * parent name sent with analytics.
     */
    private static final String EXTRA_PDF_ASSET_URL = TAG + ".EXTRA_PDF_ASSET_URL";
    private static final String EXTRA_PDF_ASSET_TITLE = TAG + ".EXTRA_PDF_ASSET_TITLE";
    private static final String EXTRA_PDF_ASSET_PARENT_NAME = TAG + ".EXTRA_PDF_ASSET_PARENT_NAME";

    private SettingsTextView downloadButton;
    private ProgressBar loading;

    private File pdfFile; // declared here to be accessed by both showPdfFile() and downloadPdf().
    private String url;
    private String title;
    private String parentName;

    /**
     * The Storage permission launcher.
     */
    private final ActivityResultLauncher<String> storagePermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    granted -> handleStoragePermission(granted));

    /**
     * The granted flag is not read: both outcomes send the event with parentName and go on to
     * downloadPdf.
     */
    private void handleStoragePermission(Boolean hasPermission) {
        ManagerInjector.analyticsManager().send(AnalyticsClickName.ANALYTICS_SCREEN_PDF_DOWNLOAD, parentName);
        downloadPdf();
    }

    private void finishScreen(View view){
        finish();
    }

    /**
     * Runs from the download button, and its result arrives through storagePermissionLauncher.
     */
    private void requestStoragePermission(View view){
        // Ask for the storage permission.
        storagePermissionLauncher.launch("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Rendering runs asynchronously. The view is made visible right away, and the spinner stays
     * until loadComplete hides it.
     */
    private void showPdfFile(PDFView vw, File file){
        vw.fromFile(file)
                .onLoad(new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        Logger.log(Logger.Level.DEBUG, TAG, "nbPages = " +nbPages);
                        // pdfFile is set only after a successful render, so downloadPdf has
                        // nothing to share until then.
                        pdfFile = file;
                        downloadButton.setVisibility(View.VISIBLE);
                        loading.setVisibility(View.GONE);
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A render failure is only logged, which leaves the spinner showing and
                        // the download button hidden.
                        Logger.logError(TAG, "showPDF", t);
                    }
                })
                .load();
        vw.setVisibility(View.VISIBLE);
    }

    /**
     * Download failures are logged, and the user sees a long toast with fixed text.
     */
    private void reportDownloadError(Throwable error){
        Logger.logError(TAG, "downloadPDF", error);
        Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
    }
    /**
     * Start activity.
     *
     * @param context the context
     */
    public static void start(@NonNull final Context context, String url, String title, String parentName) {

        Intent intent = com.bratero.android.utils.SharedHelpers.loggedIntent(Logger.Level.DEBUG, TAG, "start", context, PoiDetailKeysPDFActivity.class);
        intent.putExtra(EXTRA_PDF_ASSET_URL, url);
        intent.putExtra(EXTRA_PDF_ASSET_TITLE, title);
        intent.putExtra(EXTRA_PDF_ASSET_PARENT_NAME, parentName);

        // Restricting the intent to the caller's package keeps it within the app.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(Logger.Level.DEBUG, TAG, "onCreate");

        setContentView(R.layout.poi_detail_key_pdf);

        // 2 = top side
        Insetter.builder().applySystemWindowInsetsToPadding(Side.TOP).applyToView(findViewById(R.id.poi_detail_key_pdf));

        View back = findViewById(R.id.pdf_back);
        back.setOnClickListener(v -> finishScreen(back));

        loading = findViewById(R.id.webview_loading);
        // Initial state: the spinner is shown, the guide_closed view is hidden, and the download
        // button stays hidden until the PDF has rendered.
        loading.setVisibility(View.VISIBLE);
        findViewById(R.id.guide_closed).setVisibility(View.GONE);
        downloadButton = findViewById(R.id.pdf_download);
        downloadButton.setOnClickListener(v -> requestStoragePermission(downloadButton));
        downloadButton.setVisibility(View.GONE);

        PDFView vw = findViewById(R.id.pdfView);
        // Download the PDF, then show it.
        url = getIntent().getStringExtra(EXTRA_PDF_ASSET_URL);
        title = getIntent().getStringExtra(EXTRA_PDF_ASSET_TITLE);
        parentName = getIntent().getStringExtra(EXTRA_PDF_ASSET_PARENT_NAME);

        // The work runs on the schedulers from RxInjector.singleSchedulers(). Success renders the
        // file into vw, and an error goes to reportDownloadError.
        FileUtils.downloadToFile(url, FileUtils.destinationFile(title))
                .compose(RxInjector.singleSchedulers()).subscribe(data -> showPdfFile(vw, data), e -> reportDownloadError(e));

    }

    @Override
    public void resetNavigation(AppSection selectedSection) {
        // not implemented
    }
    /**
     * Shares the downloaded PDF.
     */
    private void downloadPdf() {
        Logger.log(Logger.Level.DEBUG, TAG, "downloadGuide");
        // Nothing happens until a render has completed and set pdfFile.
        if (pdfFile != null) {
            Uri uri;
            // If we are in Android 7 or above, we need to use the FileProvider to share the PDF.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);
            } else {
                uri = Uri.fromFile(pdfFile);
            }

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);

            // The MIME type and EXTRA_STREAM let the receiving apps treat the attachment as a PDF.
            intent.setType("application/pdf");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            // The chooser, titled "Share", lets the user pick the target app every time.
            startActivity(Intent.createChooser(intent, "Share"));
        }

    }

    @Override
    public void onResume() {
        // Only calls the superclass.
        super.onResume();
    }
}
